package com.fenlatra.invincible.equipment;

import com.fenlatra.invincible.registry.ModEffects;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A vial of the Scourge Virus: used on a creature, it infects it. While infected it cannot heal
 * and takes more damage (see CombatEventHandler).
 */
public class ScourgeVialItem extends Item {

    /** One minute of infection. */
    private static final int INFECTION_TICKS = 20 * 60;

    public ScourgeVialItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target,
                                                  InteractionHand hand) {
        // Only the server applies the effect. The client returns success so the hand swings.
        if (!player.level().isClientSide()) {
            // 1200 ticks at amplifier 0, which is level I. The effect is not ambient and shows its
            // particles.
            target.addEffect(new MobEffectInstance(ModEffects.SCOURGE_VIRUS, INFECTION_TICKS, 0, false, true));
            // Creative players keep the vial.
            if (!player.isCreative()) stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(player.level().isClientSide());
    }
}
