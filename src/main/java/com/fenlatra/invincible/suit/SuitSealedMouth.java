package com.fenlatra.invincible.suit;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/**
 * Nothing passes a sealed helm: a sealed wearer cannot start eating food or drinking potions,
 * and is told why.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitSealedMouth {

    private SuitSealedMouth() {}

    @SubscribeEvent
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.sealed(player)) return;

        ItemStack stack = event.getItem();
        // Food is recognised by its component, potions only by the plain potion item.
        if (!stack.has(DataComponents.FOOD) && !stack.is(Items.POTION)) return;
        // Milk is always let through.
        if (stack.is(Items.MILK_BUCKET)) return;

        // Cancelling the start keeps the use from ever beginning, so nothing of it is consumed.
        event.setCanceled(true);
        player.displayClientMessage(Component.translatable("message.invincible.suit.sealed_mouth"), true);
    }
}
