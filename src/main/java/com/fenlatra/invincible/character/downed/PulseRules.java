package com.fenlatra.invincible.character.downed;

/**
 * Pure resolution of how a Pulse affects a reached target, decided from plain inputs (target bucket,
 * reputation and health) so it needs no game objects.
 */
public final class PulseRules {

    // Reputation boundaries and scale used to tell a revered player from a feared one.
    private static final int ESTEEMED_AT = 200;
    /**
     * Reputations between the two boundaries are neutral and leave the player untouched.
     */
    private static final int FEARED_AT = -200;
    private static final float REPUTATION_MAX = 1000F;

    /** Base fraction of max health a feared {@link PulseTarget#PLAYER} loses at {@code severity == 0}. */
    private static final float BASE_DAMAGE_RATIO = 0.30F;
    /** Extra fraction of max health a feared {@link PulseTarget#PLAYER} loses as {@code severity} climbs 0 → 1 (30% → 90%). */
    private static final float SCALED_DAMAGE_RATIO = 0.60F;

    /** Fraction of max health a Pulse deals a boss, kept non-lethal. */
    private static final float BOSS_DAMAGE_RATIO = 0.25F;

    /** Health a non-lethal hit leaves the target. */
    private static final float MIN_SURVIVING_HEALTH = 1F;

    private PulseRules() {
    }

    /**
     * Resolves how a Pulse strikes a reached entity from its {@code target} bucket, the player's
     * {@code reputation} (only read for {@link PulseTarget#PLAYER}), its {@code maxHealth} and
     * {@code currentHealth}.
     */
    public static PulseOutcome resolve(PulseTarget target, int reputation, float maxHealth, float currentHealth) {
        return switch (target) {
            case HOSTILE -> PulseOutcome.kill();
            // A boss at or below 1 health gets NOTHING, since the capped damage is not positive.
            case BOSS -> PulseOutcome.damage(nonLethal(maxHealth * BOSS_DAMAGE_RATIO, currentHealth));
            // Heals passive targets back to full; one already at full health gets NOTHING.
            case PASSIVE -> PulseOutcome.heal(maxHealth - currentHealth);
            case PLAYER -> resolvePlayer(reputation, maxHealth, currentHealth);
        };
    }

    /**
     * A well-regarded player is healed, a neutral one is left alone, and a feared one takes non-lethal
     * damage scaled by how feared they are.
     */
    private static PulseOutcome resolvePlayer(int reputation, float maxHealth, float currentHealth) {
        if (reputation >= ESTEEMED_AT) return PulseOutcome.heal(maxHealth - currentHealth);
        if (reputation > FEARED_AT) return PulseOutcome.NOTHING;
        // At -200 severity is 0.2, giving 42% of max health; at -1000 it is 1.0, giving 90%.
        // Reputation below -1000 pushes it above 90%, though the cap still leaves 1 health.
        float severity = Math.abs(reputation / REPUTATION_MAX); // 0.2 and up at or below FEARED_AT
        float raw = maxHealth * (BASE_DAMAGE_RATIO + SCALED_DAMAGE_RATIO * severity);
        return PulseOutcome.damage(nonLethal(raw, currentHealth));
    }

    /**
     * Caps {@code damage} so the target keeps at least {@link #MIN_SURVIVING_HEALTH}; a non-positive
     * result turns into no outcome.
     */
    private static float nonLethal(float damage, float currentHealth) {
        // The cap applies after scaling, so at 1 health or less the result is never positive.
        return Math.min(damage, currentHealth - MIN_SURVIVING_HEALTH);
    }
}
