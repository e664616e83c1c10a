/*
 * A drinkable item. On the server it asks AgingSystem to undo one aging stage for the user, plays
 * the drink sound and uses up one item outside creative mode.
 */
package com.fenlatra.invincible.equipment;

import com.fenlatra.invincible.character.AgingSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Rejuvenation elixir: one draught gives a monster girl back one aging stage, through
 * {@link AgingSystem#rejuvenate}.
 */
public class RejuvenationElixirItem extends Item {

    /** Aging stages one elixir restores. */
    private static final int STAGES = 1;

    public RejuvenationElixirItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // rejuvenate takes a ServerPlayer, so this pattern both skips the client and binds the
        // cast in one step.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            AgingSystem.rejuvenate(serverPlayer, STAGES);
            // A null player makes the sound reach every nearby player, including the drinker.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 1.0f, 1.0f);
            // Creative players keep the stack. Otherwise one draught consumes one item.
            if (!player.isCreative()) stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
