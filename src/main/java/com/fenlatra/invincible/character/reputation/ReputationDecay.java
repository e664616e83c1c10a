package com.fenlatra.invincible.character.reputation;

/**
 * The idle drift of reputation back toward neutral: a pure function, so the curve can be tested
 * without a level or a save file.
 * <p>
 * The decay is stepped day by day, a percentage of the current magnitude per idle day past the
 * grace period, and the anchor day advances with each step taken.
 */
public final class ReputationDecay {

    private ReputationDecay() {
    }

    /** No day has been recorded yet. */
    public static final long UNSET_DAY = -1L;

    /**
     * Walks the score back toward neutral, one step per idle day beyond {@code graceDays}. The
     * anchor advances as days are spent rather than jumping to now. Without a recorded day, or
     * when the current day is not past it, only the anchor is updated (never moved backwards).
     */
    public static Result apply(int reputation, long lastActDay, long now, double percentPerDay, int graceDays) {
        // Math.max keeps the anchor from going backwards; with UNSET_DAY and now 5, the anchor
        // becomes 5.
        if (lastActDay == UNSET_DAY || now <= lastActDay || reputation == 0 || percentPerDay <= 0) {
            return new Result(reputation, Math.max(lastActDay, now));
        }

        int value = reputation;
        long anchor = lastActDay;
        // Each loop pass spends one day. With lastActDay 10, now 15 and grace 2, days are spent
        // while now minus anchor is over 2, giving three steps and an anchor of 13.
        while (now - anchor > graceDays && value != 0) {
            value -= step(value, percentPerDay);
            anchor++;
        }
        // Once neutral, there is nothing left to decay and the anchor moves to today.
        if (value == 0) {
            anchor = now;
        }
        return new Result(value, anchor);
    }

    /**
     * One idle day of drift: a slice of the magnitude, at least one point, sign preserved, never
     * past zero.
     */
    private static int step(int reputation, double percentPerDay) {
        // Example: reputation 250 at 2% gives a slice of 5. For reputation 10 at 2% the slice
        // rounds to 0 and is raised to 1.
        int slice = Math.max(1, (int) Math.round(Math.abs(reputation) * percentPerDay / 100.0));
        // The floor may never step past zero: a one-point reputation decays to neutral, not through it.
        slice = Math.min(slice, Math.abs(reputation));
        return reputation > 0 ? slice : -slice;
    }

    /** The outcome of a decay pass: the new reputation, and the day decay should count from. */
    public record Result(int reputation, long lastActDay) {
    }
}
