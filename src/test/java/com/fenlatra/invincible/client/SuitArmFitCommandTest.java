/*
 * Drives the /tjarm chat command through the test host and checks both the static
 * SuitFirstPersonArm.Fit value it changes and the message it sends back to the player.
 */
package com.fenlatra.invincible.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.client.renderer.SuitFirstPersonArm;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** /tjarm, the client command, as typed in chat. */
class SuitArmFitCommandTest {

    @Test
    void tjarmSetsReadsShowsAndResetsAKnob() {
        ServerPlayer p = TestHost.player("Tjarm");
        try {
            TestHost.command(p, "/tjarm pitch 30");
            // Setting a knob writes straight into a static Fit field, so the value stays changed
            // until something resets it.
            assertEquals(30f, SuitFirstPersonArm.Fit.pitchDeg);
            assertEquals("[bras] pitch → 30.0", TestHost.lastTold(p));
            TestHost.command(p, "/tjarm yaw");
            assertEquals("[bras] yaw = -8.0", TestHost.lastTold(p));
            TestHost.command(p, "/tjarm show");
            assertTrue(TestHost.lastTold(p).contains("pitchDeg = 30.0f; yawDeg = -8.0f;"), TestHost.lastTold(p));
            // A word that is not a number leaves pitch at 30.
            TestHost.command(p, "/tjarm pitch high");
            assertEquals(30f, SuitFirstPersonArm.Fit.pitchDeg);
            TestHost.command(p, "/tjarm reset");
            // reset puts pitch back at 12.
            assertEquals(12f, SuitFirstPersonArm.Fit.pitchDeg);
        } finally {
            // Resetting in finally stops a failed assertion from leaving the changed static values
            // for later tests.
            SuitFirstPersonArm.Fit.reset();
        }
    }
}
