/*
 * Flies a Viltrumite through the test host and reads the client-side FlightPoseState kept for the
 * local player. It checks that hovering bobs without leaning, that sprinting leans the body, and
 * that landing drops the stored pose.
 */
package com.fenlatra.invincible.client.flight;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.network.FlightInputPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The client flight tick keeps the flyer's pose (lean, bank, bob) that the body renderers read. */
class FlightPoseStateTest {

    @Test
    void theFlightTickBobsAHoveringFlyerAndLeansASprintingOne() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = TestHost.hero("PoseFlyer", CharacterType.VILTRUMITE);
        // The packet turns flight on, and ten ticks give the hover bob time to move off zero.
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        TestHost.tick(10);
        FlightPoseState hover = FlightPoseState.of(mc.player);
        assertNotEquals(0f, hover.bobY(), "hovering bobs");
        assertEquals(0f, hover.lean(), 0.01f, "and stays upright");

        // Forward and sprint are pressed again before each of the 20 ticks so the lean can build
        // up past 20.
        for (int i = 0; i < 20; i++) {
            mc.pressKey("key.forward");
            mc.pressKey("key.sprint");
            TestHost.tick(1);
        }
        assertTrue(FlightPoseState.of(mc.player).lean() > 20f, "sprinting leans the body: " + FlightPoseState.of(mc.player).lean());

        PacketDistributor.sendToServer(new FlightInputPacket(false));
        TestHost.tick(1);
        // This compares identity: after landing, of returns a different object from the one
        // captured while hovering.
        assertNotSame(hover, FlightPoseState.of(mc.player), "landing forgets the pose");
    }
}
