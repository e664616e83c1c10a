package com.fenlatra.invincible.character;

/**
 * Carries health across a change of maximum health by keeping the same
 * proportion of the maximum.
 */
public final class HealthRescale {

    private HealthRescale() {}

    /**
     * @return the health to carry forward, proportioned to the new maximum.
     *
     * <p>Health \u2264 0 is returned untouched, as is health when the old
     * maximum is not positive or the maximum does not change.
     */
    public static float carried(float health, float oldMax, float newMax) {
        if (oldMax <= 0) return health;
        if (health <= 0) return health;
        if (newMax == oldMax) return health;

        // Example: 10 of 20 health with a new maximum of 40 carries to 20.
        float scaled = health / oldMax * newMax;

        // A living player never drops below one health (or the new maximum, if smaller).
        float floor = Math.min(1f, newMax);
        return Math.clamp(scaled, floor, newMax);
    }
}
