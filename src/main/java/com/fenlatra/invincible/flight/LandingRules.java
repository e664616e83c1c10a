package com.fenlatra.invincible.flight;

/**
 * Pure landing decision for an active flight tick.
 */
public final class LandingRules {

    /** Vertical distance within which sneak-flying counts as "just above a surface". */
    public static final double SNEAK_LANDING_CLEARANCE = 0.25;

    private LandingRules() {}

    /**
     * @param onGround       the player's physical ground contact this tick
     * @param sneaking       shift held
     * @param groundDistance distance to solid ground below, or Double.MAX_VALUE if none within range
     */
    public static boolean shouldLand(boolean onGround, boolean sneaking, double groundDistance) {
        // Touching the ground always lands the player, whether or not they are sneaking.
        if (onGround) return true;
        // Without sneak, hovering just above a surface keeps flight; the clearance check applies
        // only while sneaking.
        return sneaking && groundDistance <= SNEAK_LANDING_CLEARANCE;
    }
}
