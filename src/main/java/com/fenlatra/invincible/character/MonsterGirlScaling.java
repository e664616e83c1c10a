package com.fenlatra.invincible.character;

import net.minecraft.util.Mth;

/**
 * Size and jump bonus of a transformed monster girl, which depend on her age.
 */
public final class MonsterGirlScaling {

    // Scale at age 18, growing by PER_YEAR for every year younger and
    // shrinking for every year older, clamped to MIN_SCALE..MAX_SCALE.
    private static final float BASE_SCALE = 1.5f;
    private static final float PER_YEAR = 0.05f;

    private static final float MIN_SCALE = 1.15f;
    private static final float MAX_SCALE = 2.5f;

    private MonsterGirlScaling() {}

    public static float scaleFor(int ageYears) {
        // Example: age 18 gives 1.5, age 10 gives 1.9, age 25 gives 1.15; ages 11 and younger
        // reach 2.5 or more and are capped.
        float raw = BASE_SCALE + (18 - ageYears) * PER_YEAR;
        return Mth.clamp(raw, MIN_SCALE, MAX_SCALE);
    }

    /**
     * Jump bonus of 0.42 per unit of scale above 1.
     */
    public static double jumpBonusFor(float scale) {
        // At the minimum scale of 1.15 the bonus is about 0.063; at 2.5 it is 0.63.
        return 0.42D * (scale - 1.0f);
    }
}
