package com.fenlatra.invincible.combat;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Harmful marker effect for blocked natural healing; it carries no behaviour of its own.
 */
public class RegenBlockedEffect extends MobEffect {

    public static final int COLOR = 0x3D6BB3;

    public RegenBlockedEffect() {
        // Marked harmful, so it is treated as a debuff wherever that category matters.
        super(MobEffectCategory.HARMFUL, COLOR);
    }
}
