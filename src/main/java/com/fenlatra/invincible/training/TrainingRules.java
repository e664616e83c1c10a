package com.fenlatra.invincible.training;

/**
 * Pure rules of the training subsystem.
 *
 * <p>All maths are side-effect free, which lets the unit tests run
 * without a Minecraft Bootstrap:
 * <ul>
 *   <li>{@link #threshold(int)} — {@code 30 + 3·s + ⌊s^1.4⌋}</li>
 *   <li>{@link #damageXp(float, float)}</li>
 *   <li>{@link #targetMultiplier(TrainingTarget, boolean)}</li>
 *   <li>{@link #capped(double, int)} — {@code ≤ threshold · 0.10}</li>
 * </ul>
 */
public final class TrainingRules {

    private TrainingRules() {}

    /** Share of the target's max health a single hit can count for. */
    private static final double DAMAGE_SHARE_OF_MAX_HEALTH = 0.2;

    /**
     * Hits below this damage pay only {@link #PER_EVENT_SHARE} of
     * their counted value.
     */
    private static final float INSIGNIFICANT_DAMAGE = 0.5f;

    /** Fraction of XP paid for insignificant hits. */
    private static final double PER_EVENT_SHARE = 0.1;

    /** Per-stat threshold. */
    public static int threshold(int current) {
        int s = Math.max(0, current);
        // Negative stats count as 0. Example: s=10 gives 30+30+25 = 85.
        return 30 + 3 * s + (int) Math.floor(Math.pow(s, 1.4));
    }

    /** XP from a single damage event. */
    public static double damageXp(float damage, float targetMaxHealth) {
        if (damage <= 0) return 0;
        // The ceiling never drops below 1, so tiny-health targets still count up to 1 damage.
        double ceiling = Math.max(1, targetMaxHealth * DAMAGE_SHARE_OF_MAX_HEALTH);
        double counted = Math.min(damage, ceiling);
        // Significance is judged by raw damage, not the capped value: 0.4 damage against 20 max
        // health pays 0.04.
        return damage < INSIGNIFICANT_DAMAGE
                ? counted * PER_EVENT_SHARE
                : counted;
    }

    /**
     * XP multiplier of the <em>target's</em> nature; hostile targets
     * pay fully only when {@code risky}.
     */
    public static double targetMultiplier(TrainingTarget target, boolean risky) {
        return switch (target) {
            // Mod NPCs never train stats.
            case MOD_NPC -> 0.0;
            case PASSIVE_ANIMAL -> 0.10;
            case PLAYER -> 1.0;
            case HOSTILE -> risky ? 1.0 : 0.25;
        };
    }

    /** Cap one event at 10% of the threshold. */
    public static double capped(double xp, int threshold) {
        // Example: threshold 85 caps one event at 8.5 XP.
        return Math.min(xp, threshold * 0.10);
    }

    /** Blocks of a flight run that earn nothing. */
    private static final double FLIGHT_FRANCHISE_BLOCKS = 50.0;

    /** XP per block past the free distance. */
    private static final double FLIGHT_XP_PER_BLOCK = 0.1;

    /**
     * One landing's lump for a continuous run of {@code blocks}
     * blocks — booked once per landing, never per tick.
     */
    public static double flightXp(double blocks) {
        // Example: a 120-block run pays (120-50)*0.1 = 7 XP; runs of 50 blocks or less pay 0.
        return Math.max(0, blocks - FLIGHT_FRANCHISE_BLOCKS) * FLIGHT_XP_PER_BLOCK;
    }
}
