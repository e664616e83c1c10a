package com.fenlatra.invincible.minigame;

import net.minecraft.util.Mth;

/**
 * The pure rules of the minigame's daily budget and payout.
 *
 * <p>Kept apart from {@link MinigameSystem} so the policy can be checked without a running game.
 *
 * <p><strong>Three credited sessions a day.</strong> Only the first three rewarded sessions of a
 * day pay XP; later ones are still scored but pay nothing.
 */
public final class MinigameRules {
    private MinigameRules() {
    }

    /** Sessions credited per day. */
    public static final int SESSIONS_PER_DAY = 3;

    /** The day a tick count falls in. */
    public static long dayOf(long dayTime) {
        // A day is 24000 ticks, so day time 50000 is day 2.
        return dayTime / 24000L;
    }

    /** How many sessions have been credited on {@code today} — zero once the recorded day is gone. */
    public static int sessionsUsedOn(long today, long storedDay, int storedUsed) {
        // A stored day that differs from today, in either direction, counts as zero used.
        return today == storedDay ? storedUsed : 0;
    }

    /** True if another session is still credited today. */
    public static boolean creditsReward(int sessionsUsed) {
        return sessionsUsed < SESSIONS_PER_DAY;
    }

    /** Sessions left before the daily credit budget is spent. */
    public static int sessionsRemaining(int sessionsUsed) {
        // The floor at zero keeps an over-full count from reporting negative sessions.
        return Math.max(0, SESSIONS_PER_DAY - sessionsUsed);
    }

    /**
     * True if this reward counts against the budget.
     *
     * <p>Only a positive reward consumes a session.
     */
    public static boolean consumesSession(int xpAwarded) {
        // A zero payout, from a zero score or level 0, is free, so a failed attempt does not spend
        // a credit.
        return xpAwarded > 0;
    }

    /**
     * Share of the per-level XP step a perfect session pays.
     */
    private static final float LEVEL_SHARE_PER_SESSION = 0.20f;

    /** XP per level the session payout is measured against. */
    private static final int LEVEL_STEP_XP = 100;

    /**
     * XP a session is worth: a share of the per-level step, scaled by {@code level} and by the
     * score clamped to [0, 1]. Negative levels count as zero.
     */
    public static int xpReward(int level, float score) {
        float clamped = Mth.clamp(score, 0.0F, 1.0F);
        int safeLevel = Math.max(0, level);
        // Level 5 with a perfect score pays round(100 * 0.2 * 5 * 1) = 100 XP; a score of 0.5 pays
        // 50.
        return Math.round(LEVEL_STEP_XP * LEVEL_SHARE_PER_SESSION * safeLevel * clamped);
    }
}
