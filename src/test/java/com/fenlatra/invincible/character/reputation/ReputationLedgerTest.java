/*
 * Checks the reputation bookkeeping as plain calls with explicit millisecond or day arguments, so
 * each case runs without a clock or game world. Each test builds its own ledger, whose rate limits
 * reset once a timestamp passes WINDOW_MS. The decay and tier checks call static helpers directly.
 */
package com.fenlatra.invincible.character.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The bookkeeping around reputation: saturation, collateral cap, hurt cooldown, decay and tiers. */
class ReputationLedgerTest {

    @Test
    void repeatedThreatsSaturateWithinAWindowAndRecoverAfterIt() {
        ReputationLedger ledger = new ReputationLedger();
        // The first 15 threat credits in one window each count in full.
        for (int i = 1; i <= 15; i++) assertEquals(1.0, ledger.creditFor(ReputationAct.THREAT_NEUTRALISED, 0));
        // The 16th threat-type act in the same window, here a MAJOR_THREAT, earns only a quarter.
        assertEquals(0.25, ledger.creditFor(ReputationAct.MAJOR_THREAT, 0));
        for (int i = 17; i <= 30; i++) ledger.creditFor(ReputationAct.THREAT_NEUTRALISED, 0);
        // After 30 threat acts the credit has dropped to nothing.
        assertEquals(0.0, ledger.creditFor(ReputationAct.THREAT_NEUTRALISED, 0));
        // Protecting a civilian is not damped by the threat count.
        assertEquals(1.0, ledger.creditFor(ReputationAct.CIVILIAN_PROTECTED, 0));
        // A timestamp just past the window starts a fresh count at full credit.
        assertEquals(1.0, ledger.creditFor(ReputationAct.THREAT_NEUTRALISED, ReputationLedger.WINDOW_MS + 1));
        // A murder is not scaled down by the saturation.
        assertEquals(1.0, ledger.creditFor(ReputationAct.MURDER, 0));
    }

    @Test
    void collateralIsCappedAndCivilianHurtsHaveACooldown() {
        ReputationLedger ledger = new ReputationLedger();
        assertEquals(8, ledger.collateralAllowance(8, 0));
        // The cap is 10 per window: 8 granted leaves only 2 of the next 5, then none of 1.
        assertEquals(2, ledger.collateralAllowance(5, 0));
        assertEquals(0, ledger.collateralAllowance(1, 0));
        assertEquals(1, ledger.collateralAllowance(1, ReputationLedger.WINDOW_MS + 1));

        UUID civilian = UUID.randomUUID();
        assertTrue(ledger.firstHurtOf(civilian, 0));
        // A second hurt of the same civilian one millisecond inside the cooldown is not a first
        // hurt.
        assertFalse(ledger.firstHurtOf(civilian, ReputationLedger.HURT_COOLDOWN_MS - 1));
        assertTrue(ledger.firstHurtOf(UUID.randomUUID(), 1));
        // At exactly HURT_COOLDOWN_MS the cooldown has ended, so the boundary counts as a new
        // hurt.
        assertTrue(ledger.firstHurtOf(civilian, ReputationLedger.HURT_COOLDOWN_MS));
        // Ten windows later every record is old enough to be pruned.
        ledger.prune(10 * ReputationLedger.WINDOW_MS);
        assertTrue(ledger.isEmpty());
    }

    @Test
    void decayStepsPastTheGraceDaysAndNeverCrossesZero() {
        // Day 10 to day 15 with two grace days takes 15 points off 500, and the returned day moves
        // to 13.
        assertEquals(new ReputationDecay.Result(485, 13), ReputationDecay.apply(500, 10, 15, 1.0, 2));
        // A decay that would overshoot zero stops at 0.
        assertEquals(new ReputationDecay.Result(0, 30), ReputationDecay.apply(2, 10, 30, 2.0, 0));
        // A negative score moves toward zero, here by 4 over two days.
        assertEquals(new ReputationDecay.Result(-96, 12), ReputationDecay.apply(-100, 10, 12, 2.0, 0));
        // With no previous day recorded, nothing decays and the day is simply set to today.
        assertEquals(new ReputationDecay.Result(300, 5), ReputationDecay.apply(300, ReputationDecay.UNSET_DAY, 5, 2.0, 3));
        // Two days is inside three grace days, so score and recorded day are both unchanged.
        assertEquals(new ReputationDecay.Result(300, 10), ReputationDecay.apply(300, 10, 12, 2.0, 3));
    }

    @Test
    void tiersBandTheScore() {
        // Bands: 600 and up HERO, 200 to 599 ESTEEMED, -199 NEUTRAL, -200 FEARED, -600 VILLAIN.
        assertEquals(ReputationTier.HERO, ReputationTier.of(600));
        assertEquals(ReputationTier.ESTEEMED, ReputationTier.of(599));
        assertEquals(ReputationTier.ESTEEMED, ReputationTier.of(200));
        assertEquals(ReputationTier.NEUTRAL, ReputationTier.of(-199));
        assertEquals(ReputationTier.FEARED, ReputationTier.of(-200));
        assertEquals(ReputationTier.VILLAIN, ReputationTier.of(-600));
        // VILLAIN ranks below FEARED, so FEARED is not at most VILLAIN.
        assertFalse(ReputationTier.FEARED.isAtMost(ReputationTier.VILLAIN));
        assertTrue(ReputationTier.HERO.isAtLeast(ReputationTier.ESTEEMED));
    }
}
