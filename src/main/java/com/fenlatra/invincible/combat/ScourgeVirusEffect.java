package com.fenlatra.invincible.combat;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Scourge Virus — a harmful marker effect; it carries no behaviour of its own.
 */
public class ScourgeVirusEffect extends MobEffect {

    public static final int COLOR = 0x6B8E23;

    public ScourgeVirusEffect() {
        // Marked harmful, so it is treated as a debuff wherever that category matters.
        super(MobEffectCategory.HARMFUL, COLOR);
    }
}
