/*
 * Table-tests PulseRules.resolve over target kind, reputation, maximum health and current health.
 * Hostiles are killed and bosses take a quarter of their maximum but keep one point. Players at
 * -200 or below take a share that grows with how feared they are, players at 200 or above are
 * healed, and passives are healed up to full.
 */
package com.fenlatra.invincible.character.downed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class PulseRulesTest {

    @Test
    void hostilesDieBossesAndFearedPlayersAreHurtButSpared() {
        assertEquals(PulseOutcome.Kind.KILL, PulseRules.resolve(PulseTarget.HOSTILE, 0, 20, 20).kind());
        // A boss at 100 of 100 takes 25. At 10 health it takes only 9, so one point is left, and
        // at 1 health it takes nothing.
        assertEquals(PulseOutcome.damage(25), PulseRules.resolve(PulseTarget.BOSS, 0, 100, 100));
        assertEquals(PulseOutcome.damage(9), PulseRules.resolve(PulseTarget.BOSS, 0, 100, 10));
        assertSame(PulseOutcome.NOTHING, PulseRules.resolve(PulseTarget.BOSS, 0, 100, 1));
        // -200 is feared: 30% + 60% x 0.2 of 100; -1000 would take 90 but leaves one point.
        assertEquals(PulseOutcome.damage(42), PulseRules.resolve(PulseTarget.PLAYER, -200, 100, 100));
        assertEquals(PulseOutcome.damage(49), PulseRules.resolve(PulseTarget.PLAYER, -1000, 100, 50));
    }

    @Test
    void passivesAndEsteemedPlayersAreHealedNeutralOnesLeftAlone() {
        // A passive at 5 of 20 is healed the 15 it is missing, and one at full health gets
        // nothing.
        assertEquals(PulseOutcome.heal(15), PulseRules.resolve(PulseTarget.PASSIVE, 0, 20, 5));
        assertSame(PulseOutcome.NOTHING, PulseRules.resolve(PulseTarget.PASSIVE, 0, 20, 20));
        // Player thresholds are ±200: reputation 200 heals 10 up to full, while 199 and -199 get
        // nothing.
        assertEquals(PulseOutcome.heal(10), PulseRules.resolve(PulseTarget.PLAYER, 200, 20, 10));
        assertSame(PulseOutcome.NOTHING, PulseRules.resolve(PulseTarget.PLAYER, 199, 20, 10));
        assertSame(PulseOutcome.NOTHING, PulseRules.resolve(PulseTarget.PLAYER, -199, 20, 10));
    }
}
