/*
 * Scales a value by the remaining share of durability, rounding up; zero or negative values yield
 * 0.
 */
package com.fenlatra.invincible.matter.core;

public final class AbsorbValue {
    private AbsorbValue() {}

    public static long proRata(long um, int maxDamage, int damage) {
        if (um <= 0) {
            return 0;
        }
        if (maxDamage <= 0) {
            return um;
        }
        int remaining = Math.max(0, maxDamage - damage);
        if (remaining == 0) {
            return 0;
        }
        // Example: um 10, max 3, damage 1 gives ceil(20/3) = 7.
        return ceilDiv(um * remaining, maxDamage);
    }

    private static long ceilDiv(long value, long divisor) {
        return (value + divisor - 1) / divisor;
    }
}
