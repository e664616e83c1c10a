/*
 * Checks the static per-player pose state keyed by UUID: which pose wins when flags overlap, how
 * the carry blend eases per tick, how press timing chains the punch combo, and that a triggered
 * ability animation starts on the next tick with its start age. Each test uses a random UUID so
 * entries left by other tests cannot interfere.
 */
package com.fenlatra.invincible.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.fenlatra.invincible.ability.AbilityAnimation;

import org.junit.jupiter.api.Test;

/** The client's pose state rules: which pose wins, how raised arms ease, punch combos and casts. */
class ClientPoseStateTest {

    @Test
    void flightBeatsTheGuardWhichBeatsACarryAndArmsEaseUpAndDown() {
        UUID id = UUID.randomUUID();
        // update's first two flags are the guard and the carry; resolve's flag is flight.
        ClientPoseState.update(id, true, true, false);
        assertEquals(ClientPoseState.Pose.FLYING, ClientPoseState.resolve(id, true));
        assertEquals(ClientPoseState.Pose.BLOCKING, ClientPoseState.resolve(id, false));
        ClientPoseState.update(id, false, true, false);
        assertEquals(ClientPoseState.Pose.CARRYING, ClientPoseState.resolve(id, false));

        // Raising, one tick lifts the blend from 0 to 0.35.
        ClientPoseState.tick(id);
        assertEquals(0.35f, ClientPoseState.getCarryBlend(id), 1e-6f, "a snappy raise");
        ClientPoseState.update(id, false, false, false);
        ClientPoseState.tick(id);
        // Lowering multiplies the blend by 0.82 each tick.
        assertEquals(0.35f * 0.82f, ClientPoseState.getCarryBlend(id), 1e-6f, "a gentle lower");
        // The visibility threshold lies between 0.01 and 0.02.
        assertTrue(ClientPoseState.isBlendVisible(0.02f));
        assertFalse(ClientPoseState.isBlendVisible(0.01f));
    }

    @Test
    void quickSwingsChainTheComboAndACastStartsOnTheNextFrame() {
        UUID id = UUID.randomUUID();
        ClientPoseState.tickCombo(id, true, 100);
        ClientPoseState.tickCombo(id, true, 101); // still held: not a new swing
        assertEquals(0, ClientPoseState.getComboStage(id));
        ClientPoseState.tickCombo(id, false, 102);
        // A fresh press 10 ticks after the first one advances the combo to stage 1.
        ClientPoseState.tickCombo(id, true, 110);
        assertEquals(1, ClientPoseState.getComboStage(id));
        ClientPoseState.tickCombo(id, false, 111);
        // A press 30 ticks after the last one is too slow, so the combo restarts at 0.
        ClientPoseState.tickCombo(id, true, 140);
        assertEquals(0, ClientPoseState.getComboStage(id), "too slow: the combo restarts");

        ClientPoseState.triggerAbilityAnimation(id, AbilityAnimation.STRIKE);
        // The animation waits for the next tickCast instead of starting at once.
        assertNull(ClientPoseState.getActiveAnimation(id));
        ClientPoseState.tickCast(id, 150.5f);
        assertEquals(AbilityAnimation.STRIKE, ClientPoseState.getActiveAnimation(id));
        // The fractional age 150.5 is stored as start age 150.
        assertEquals(150, ClientPoseState.getCastStartAge(id));
    }
}
