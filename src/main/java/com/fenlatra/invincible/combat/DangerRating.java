package com.fenlatra.invincible.combat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * A single, comparable estimate of how dangerous a mob is.
 *
 * <p>Derived from what the mob actually carries (max health, attack damage, armor) rather than
 * its type ID, so modded mobs rate themselves naturally: tougher and harder-hitting reads as
 * more dangerous. {@link #ZOMBIE} is the calibration point.
 */
public final class DangerRating {
    /** A vanilla zombie's rating — the reference point the numbers are tuned against. */
    public static final double ZOMBIE = 33;

    private DangerRating() {}

    /** Danger rating of {@code entity} — higher is more threatening. */
    public static double of(LivingEntity entity) {
        // Health counts once, attack three times and armor twice, so each point of damage weighs
        // more than a point of health when ranking threats.
        double danger = entity.getMaxHealth();
        // Missing attributes simply add nothing; an entity with neither attribute rates as its max
        // health alone.
        AttributeInstance attack = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            danger += attack.getValue() * 3;
        }
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            danger += armor.getValue() * 2;
        }
        return danger;
    }
}
