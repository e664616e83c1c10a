package com.fenlatra.invincible.character.reputation;

/**
 * Pure reputation arithmetic, with no player or level: threat values, the witness multiplier,
 * and the scaling of an act's base delta.
 */
public final class ReputationRules {

    private ReputationRules() {
    }

    /** Threat value of a neutralisation = {@code THREAT_PER_ZOMBIE} x (this threat's danger / a zombie's). */
    public static final double THREAT_PER_ZOMBIE = 6.0;

    /** Extra flat value for major threats. */
    public static final int MAJOR_THREAT_BONUS = 50;

    /** Beyond this many witnesses the multiplier stops growing. */
    public static final int WITNESS_CAP = 4;

    /** Extra fraction of a deed's weight added per witness, up to {@link #WITNESS_CAP}. */
    public static final double WITNESS_STEP = 0.25;

    /**
     * The reputation value of a threat. A zombie is worth {@link #THREAT_PER_ZOMBIE}, and
     * everything scales from there; if the zombie baseline is not positive, each kill is still
     * worth one point.
     */
    public static int threatValue(double danger, double zombieDanger) {
        if (zombieDanger <= 0) {
            return 1;
        }
        // Example: a threat with danger 3 against a zombie danger of 1 gives 6 × 3 = 18 points.
        int points = (int) Math.round(THREAT_PER_ZOMBIE * danger / zombieDanger);
        return Math.max(1, points);
    }

    /**
     * The multiplier a deed is scaled by for its witnesses: 1.0 with nobody watching, growing by
     * {@link #WITNESS_STEP} per witness up to {@link #WITNESS_CAP}.
     */
    public static double witnessMultiplier(int witnesses) {
        if (witnesses <= 0) {
            return 1.0;
        }
        // Example: 2 witnesses give 1.5; 10 witnesses are capped to 4 and give 2.0.
        return 1.0 + Math.min(witnesses, WITNESS_CAP) * WITNESS_STEP;
    }

    /**
     * The scaled delta for an act: the base weight times {@code saturation}, the witness
     * multiplier, and the configured gain or loss multiplier for its direction. A non-zero result
     * is at least one point in magnitude; a zero base, a non-positive saturation or a non-positive
     * config multiplier yields zero.
     *
     * @param witnesses      witnesses for this deed ({@link Witnesses#count})
     * @param gainMultiplier multiplier for positive deltas
     * @param lossMultiplier multiplier for negative deltas
     */
    public static int resolve(int baseDelta, double saturation, int witnesses,
                               double gainMultiplier, double lossMultiplier) {
        if (baseDelta == 0 || saturation <= 0) {
            return 0;
        }
        double configMultiplier = baseDelta > 0 ? gainMultiplier : lossMultiplier;
        if (configMultiplier <= 0) {
            return 0;
        }
        double multiplier = saturation * witnessMultiplier(witnesses);
        double magnitude = Math.abs(baseDelta) * multiplier * configMultiplier;
        // Computed as a long before the cast back to int; the floor of 1 keeps small deeds from
        // rounding away.
        long delta = Math.max(1L, Math.round(magnitude));
        return (int) (baseDelta > 0 ? delta : -delta);
    }
}
