/*
 * Drives flight end to end through the test host. Client key presses, or a FlightInputPacket sent
 * to the server, ask to take off or land. Server ticks then apply stamina drain and regain, ground
 * contact, ramming damage and the climb into space. Each test makes a fresh hero through the as
 * helper, which first clears the client's local flying flag so a previous test's state does not
 * leak in. Assertions read the PLAYER_DATA attachment, and some also read the client player's copy
 * to check that the two agree. The final test calls LandingRules directly.
 */
package com.fenlatra.invincible.flight;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.input.FlightInputHandler;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Flight: toggled by a double-tap of jump (its payload), then ticked on the server. */
class FlightTest {

    /**
     * Resets the client-side flying flag before creating the player. Otherwise a double-tap could
     * be read against a flyer left over from an earlier test.
     */
    private static ServerPlayer as(String name, CharacterType type) {
        FlightInputHandler.setLocalFlying(false);
        return TestHost.hero(name, type);
    }

    private static PlayerDataComponent data(ServerPlayer p) {
        return p.getData(ModDataComponents.PLAYER_DATA.get());
    }

    private static void stamina(ServerPlayer p, float value) {
        p.setData(ModDataComponents.PLAYER_DATA.get(), data(p).withStamina(value));
    }

    /**
     * Two presses before one tick count as a double-tap. The tick lets the resulting request reach
     * the server and be processed.
     */
    private static void doubleTapJump() {
        Minecraft.getInstance().pressKey("key.jump");
        Minecraft.getInstance().pressKey("key.jump");
        TestHost.tick(1);
    }

    @Test
    void doubleTapOfJumpTakesOffAndLands() {
        ServerPlayer p = as("DoubleTap", CharacterType.VILTRUMITE);
        doubleTapJump();
        assertTrue(data(p).flying());
        // Both the server attachment and the client player's copy must show flying, so the test
        // also proves the state was synced back to the client.
        assertTrue(Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_DATA.get()).flying());
        doubleTapJump();
        assertFalse(data(p).flying());

        // Opens a screen so the next presses land in its text field instead of the flight
        // controls.
        Minecraft.getInstance().pressKey("key.invincible.character_stats");
        TestHost.tick(1);
        assertNotNull(Minecraft.getInstance().screen);
        doubleTapJump(); // two spaces typed into the stats screen's alias field
        Minecraft.getInstance().setScreen(null);
        assertFalse(data(p).flying(), "typing does not take off");
    }

    @Test
    void whoCanFlyLandsWithoutFallDamageButAnUnarmouredRobotDoesNot() {
        for (CharacterType type : java.util.List.of(CharacterType.VILTRUMITE, CharacterType.HUMAN, CharacterType.ROBOT)) {
            ServerPlayer p = as("Fall" + type, type);
            float health = p.getHealth();
            // A fall of 13 with multiplier 1 does damage to HUMAN and ROBOT but not to VILTRUMITE.
            // Both the return value of causeFallDamage and the health drop must agree on this.
            assertEquals(type != CharacterType.VILTRUMITE, p.causeFallDamage(13, 1, p.damageSources().source(DamageTypes.FALL)), type.name());
            assertEquals(type != CharacterType.VILTRUMITE, p.getHealth() < health, type.name());
        }
    }

    @Test
    void takeOffIsRefusedToWhoCannotFly() {
        ServerPlayer girl = as("NoWings", CharacterType.MONSTER_GIRL);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        assertFalse(data(girl).flying());

        ServerPlayer robot = as("NoArmour", CharacterType.ROBOT);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        assertFalse(data(robot).flying());

        // A tech jacket with energy but only the torso deployed is refused for lack of legs, and
        // the player is told why.
        ServerPlayer jacket = as("NoLegs", CharacterType.TECH_JACKET);
        SuitAccess.set(jacket, SuitState.EMPTY.withDeployed(Set.of(SuitPart.TORSO)).withEnergy(500));
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        assertFalse(data(jacket).flying());
        assertEquals("Deploy the legs to fly.", TestHost.lastTold(jacket));

        // Zero stamina refuses a take-off that came from the key path, not only from a direct
        // packet.
        ServerPlayer tired = as("Exhausted", CharacterType.ATOM_EVE);
        stamina(tired, 0);
        doubleTapJump();
        assertFalse(data(tired).flying());
        stamina(tired, 50); // the refusal put the client back on the ground, so the next double-tap takes off
        doubleTapJump();
        assertTrue(data(tired).flying());
    }

    @Test
    void flyingDrainsStaminaLandingRegainsItAndRunningDryLands() {
        ServerPlayer p = as("Stamina", CharacterType.ATOM_EVE);
        stamina(p, 50);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        TestHost.tick(20); // one second at 1.0 a second, times Atom Eve's 1.2
        assertEquals(50 - 1.2f, data(p).stamina(), 0.01);
        PacketDistributor.sendToServer(new FlightInputPacket(false));
        TestHost.tick(20); // one second at 2.0 a second, times her endurance 3's 1.15
        assertEquals(50 - 1.2f + 2 * 1.15f, data(p).stamina(), 0.01);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        // Stamina is set just above zero while flying, so one tick of drain empties it. The flyer
        // must then be grounded on the server and on the client.
        stamina(p, 0.01f);
        TestHost.tick(1);
        assertFalse(data(p).flying());
        assertFalse(Minecraft.getInstance().player.getData(ModDataComponents.PLAYER_DATA.get()).flying());
    }

    @Test
    void touchingGroundLandsAFlyer() {
        ServerPlayer p = as("Touchdown", CharacterType.IMMORTAL);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        TestHost.tick(1);
        assertTrue(data(p).flying());
        // Touching the ground ends flight on the next tick without any landing request.
        p.setOnGround(true);
        TestHost.tick(1);
        assertFalse(data(p).flying());
    }

    @Test
    void flyingFastIntoAFoeHurtsIt() {
        ServerPlayer p = as("Rammer", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        LivingEntity foe = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        // The foe stands 1.2 blocks ahead along z, so a z velocity carries the flyer into it.
        foe.moveTo(p.getX(), p.getY(), p.getZ() + 1.2, 0, 0);
        p.level().addFreshEntity(foe);
        p.setDeltaMovement(0, 0, 0.4); // below charge speed: no harm
        TestHost.tick(1);
        assertEquals(foe.getMaxHealth(), foe.getHealth());
        // 1.0 is fast enough to count as a charge, so the same contact now does damage.
        p.setDeltaMovement(0, 0, 1.0);
        TestHost.tick(1);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
    }

    @Test
    void climbingPastTheEntryHeightEntersSpace() {
        ServerPlayer p = as("Climber", CharacterType.VILTRUMITE);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        // 990 is below the entry height and 1001 is above it. Ten ticks give the server time to
        // move the player into the space dimension.
        p.teleportTo(p.getX(), 990, p.getZ());
        TestHost.tick(10);
        assertFalse(SpaceDimension.isSpace(p.level()));
        p.teleportTo(p.getX(), 1001, p.getZ());
        TestHost.tick(10);
        assertTrue(SpaceDimension.isSpace(p.level()));
    }

    @Test
    void holdingForwardWhileFlyingAcceleratesToTheCruiseCapThenCoasts() {
        as("Cruiser", CharacterType.VILTRUMITE);
        doubleTapJump();
        Minecraft mc = Minecraft.getInstance();
        // Forward is pressed every tick for 150 ticks, enough to reach the cap, which is then held
        // at about 0.9 on z.
        for (int i = 0; i < 150; i++) {
            mc.pressKey("key.forward");
            TestHost.tick(1);
        }
        double cruising = mc.player.getDeltaMovement().z;
        assertEquals(0.9, cruising, 0.02, "Viltrumite cruise speed");
        // With no key pressed on this tick, speed falls by about 0.035 instead of dropping to
        // zero.
        TestHost.tick(1);
        assertEquals(cruising - 0.035, mc.player.getDeltaMovement().z, 0.005, "coasting decelerates");
    }

    @Test
    void landingRules() {
        // The first flag lands whatever the clearance, even Double.MAX_VALUE. The second flag
        // lands at SNEAK_LANDING_CLEARANCE but not at 0.3. With neither flag set, this case does
        // not land even at zero clearance.
        assertTrue(LandingRules.shouldLand(true, false, Double.MAX_VALUE));
        assertTrue(LandingRules.shouldLand(false, true, LandingRules.SNEAK_LANDING_CLEARANCE));
        assertFalse(LandingRules.shouldLand(false, true, 0.3));
        assertFalse(LandingRules.shouldLand(false, false, 0));
    }
}
