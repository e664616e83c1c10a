/*
 * Checks the static reputation arithmetic: threat value, witness multiplier and how resolve
 * combines them with rounding and a one-point floor.
 */
package com.fenlatra.invincible.character.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReputationRulesTest {

    @Test
    void threatValueScalesFromTheZombieAndNeverDropsBelowOne() {
        assertEquals(18, ReputationRules.threatValue(3, 1));
        // A tiny ratio, or a zero second argument, still gives the minimum of 1.
        assertEquals(1, ReputationRules.threatValue(0.01, 1));
        assertEquals(1, ReputationRules.threatValue(5, 0));
    }

    @Test
    void witnessesRaiseTheMultiplierUpToTheCap() {
        assertEquals(1.0, ReputationRules.witnessMultiplier(0));
        // Two witnesses add 0.5, and ten stay capped at 2.0.
        assertEquals(1.5, ReputationRules.witnessMultiplier(2));
        assertEquals(2.0, ReputationRules.witnessMultiplier(10));
    }

    @Test
    void resolveKeepsTheSignFloorsAtOnePointAndHonoursZeroMultipliers() {
        // Base 10 with two witnesses (×1.5) gives 15.
        assertEquals(15, ReputationRules.resolve(10, 1.0, 2, 1.0, 1.0));
        // The sign survives, and the last factor of 2.0 doubles -10 to -20.
        assertEquals(-20, ReputationRules.resolve(-10, 1.0, 0, 1.0, 2.0));
        // 10% of 1 still resolves to the floor of 1.
        assertEquals(1, ReputationRules.resolve(1, 0.1, 0, 1.0, 1.0));
        // A zero multiplier gives 0, which the floor does not lift.
        assertEquals(0, ReputationRules.resolve(10, 0, 0, 1.0, 1.0));
        assertEquals(0, ReputationRules.resolve(10, 1.0, 0, 0, 1.0));
    }
}
