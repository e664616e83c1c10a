package com.fenlatra.invincible.combat;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Viltrumite power scaling: a power level between 100 and 500 is rolled and the entity's
 * health, attack damage, armor and movement speed are built from it.
 *
 * <p>The roll is weighted towards low levels; each fifth of the level range forms a tier that
 * adds percentage bonuses on top of the linear stat growth.</p>
 */
public final class ViltrumiteMight {

    private ViltrumiteMight() {}

    public static final int MIN_LEVEL = 100;
    public static final int MAX_LEVEL = 500;

    private static final double BASE_HEALTH  = 340.0;
    private static final double BASE_DAMAGE  = 32.0;
    private static final double BASE_ARMOR   = 18.0;
    private static final double HEALTH_PER_LEVEL = 4.5;
    private static final double DAMAGE_PER_LEVEL = 0.2;
    private static final double ARMOR_PER_LEVEL  = 0.02;

    /** A power level weighted low — high levels are rare. */
    public static int rollLevel(RandomSource random) {
        float t = random.nextFloat();
        // Squaring a uniform roll biases it low: half of all rolls fall below level 200, since
        // 0.5² × 400 = 100.
        return MIN_LEVEL + Math.round(t * t * (MAX_LEVEL - MIN_LEVEL));
    }

    /** Tier from 0 (lowest) to 4 (highest) for a power level. */
    public static int tierFor(int level) {
        double t = (level - MIN_LEVEL) / (double) (MAX_LEVEL - MIN_LEVEL);
        // The cap keeps MAX_LEVEL in tier 4 rather than 5. Levels below 100 give a negative tier,
        // which the bonus switches treat as the top tier.
        return (int) Math.min(4, Math.floor(t * 5));
    }

    /** Build {@code entity}'s attributes to {@code level}, then fill the new tank. */
    public static void apply(LivingEntity entity, int level) {
        int tier = tierFor(level);
        double extra = level - MIN_LEVEL;
        // At level 500, tier 4: health is (340 + 400 × 4.5) × 1.3 = 2782, and damage is (32 + 80)
        // × 1.7 = 190.4.
        double health = (BASE_HEALTH + extra * HEALTH_PER_LEVEL) * (1.0 + healthBonus(tier));
        double damage = (BASE_DAMAGE + extra * DAMAGE_PER_LEVEL) * (1.0 + damageBonus(tier));
        double armor  = BASE_ARMOR + extra * ARMOR_PER_LEVEL;

        set(entity, Attributes.MAX_HEALTH, health);
        set(entity, Attributes.ATTACK_DAMAGE, damage);
        set(entity, Attributes.ARMOR, armor);
        // Movement speed grows with tier as a multiple of the current base value.
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // This multiplies the current base value, so applying it twice stacks the speed bonus.
            speed.setBaseValue(speed.getBaseValue() * (1.0 + speedBonus(tier)));
        }
        // This runs after max health is raised, so the entity starts at full health at its new
        // level.
        entity.setHealth(entity.getMaxHealth());
    }

    private static void set(LivingEntity entity, Holder<Attribute> attribute,
                            double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private static double damageBonus(int tier) {
        return switch (tier) {
            case 0 -> 0.0;
            case 1 -> 0.1;
            case 2 -> 0.25;
            case 3 -> 0.45;
            default -> 0.7;
        };
    }

    private static double speedBonus(int tier) {
        return switch (tier) {
            case 0, 1 -> 0.0;
            case 2 -> 0.1;
            case 3 -> 0.18;
            default -> 0.28;
        };
    }

    private static double healthBonus(int tier) {
        return switch (tier) {
            case 0, 1, 2 -> 0.0;
            case 3 -> 0.15;
            default -> 0.3;
        };
    }
}
