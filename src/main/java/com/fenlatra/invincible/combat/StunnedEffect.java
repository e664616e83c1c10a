package com.fenlatra.invincible.combat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Stunned — the affected entity is rooted in place via a −100% movement speed attribute
 * modifier.
 */
public class StunnedEffect extends MobEffect {

    public static final int COLOR = 0xC7B24A;

    /** Fixed id so the modifier is idempotent across re-applications. */
    private static final ResourceLocation ROOTED = ResourceLocation.fromNamespaceAndPath(
            "invincible", "effect_stunned_rooted");

    public StunnedEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
        // Adding −1 under ADD_MULTIPLIED_TOTAL multiplies the final speed by (1 − 1) = 0, whatever
        // other modifiers are active.
        addAttributeModifier(Attributes.MOVEMENT_SPEED, ROOTED, -1,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
