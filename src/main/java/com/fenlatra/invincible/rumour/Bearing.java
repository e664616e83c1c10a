package com.fenlatra.invincible.rumour;

/**
 * The compass reading a rumour gives — pure geometry, deliberately no
 * Minecraft types, so it's unit-testable without booting the game.
 *
 * <p>Eight points, eight directions. North is the compass's -Z, so the
 * direction is computed from planar deltas measured FROM the player TOWARD
 * the structure.
 *
 * <p>Distance is rounded: to the nearest ten below a thousand blocks, to the
 * nearest hundred past that, and anything closer than fifty reads as zero.
 */
public final class Bearing
{
    private Bearing() {}

    /** In compass order starting North, matching {@code gui.invincible.direction.*}. */
    private static final String[] POINTS = {
            "north", "north_east", "east", "south_east",
            "south", "south_west", "west", "north_west"
    };

    /**
     * The compass point toward a structure, from a player-to-structure delta.
     *
     * @param dx structure X minus player X
     * @param dz structure Z minus player Z
     */
    public static String pointOf(double dx, double dz)
    {
        // Minecraft north is -Z; angle measured clockwise from north.
        double degrees = Math.toDegrees(Math.atan2(dx, -dz));
        // atan2 returns -180..180; shifting negatives by a full turn keeps the octant index
        // non-negative.
        if (degrees < 0) degrees += 360.0;

        // Adding half a sector centres each point on its direction; the modulo folds 337.5..360
        // back to north. Example: 350 degrees gives floor(372.5/45) = 8, which becomes 0.
        int octant = (int) Math.floor((degrees + 22.5) / 45.0) % 8;
        return POINTS[octant];
    }

    /** Rounds a planar distance for telling; see the class doc for the steps. */
    public static long roundedDistance(double blocks)
    {
        // Rounds to whole blocks first, so 49.6 becomes 50 and reads as 50, not zero.
        long d = Math.round(blocks);
        if (d < 50) return 0;
        // Example: 454 gives 450, 995 gives 1000; the hundred-step rule only applies from a raw
        // 1000 up.
        if (d < 1000) return Math.round(d / 10.0) * 10;
        // Example: 1249 gives 1200, 1250 gives 1300 (Math.round rounds halves up).
        return Math.round(d / 100.0) * 100;
    }

    /** The translation key for a point, shared with the GUI's direction names. */
    public static String directionKey(String point)
    {
        // The point string must match one of POINTS, or the key has no translation.
        return "gui.invincible.direction." + point;
    }
}
