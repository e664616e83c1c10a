package com.fenlatra.invincible.suit;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A Tech Jacket can't wear armour on top of the suit: anything in an armour
 * slot is moved back to the inventory, or dropped if it doesn't fit.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitArmourBan
{
    private SuitArmourBan() {}

    private static final EquipmentSlot[] ARMOUR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Checked every tick, so armour equipped by any means is caught: eject to
     * the inventory, overflow at the feet.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event)
    {
        // Runs on the server only, so inventory moves aren't duplicated client-side.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        if (!SuitAccess.isTechJacket(player))
            return;

        boolean ejected = false;
        for (EquipmentSlot slot : ARMOUR_SLOTS)
        {
            ItemStack worn = player.getItemBySlot(slot);
            if (worn.isEmpty()) continue;
            // The slot is emptied before re-adding, so the stack can't end up in two places.
            player.setItemSlot(slot, ItemStack.EMPTY);
            // A partly added stack keeps its remainder, which is what gets dropped.
            if (!player.getInventory().add(worn))
                player.drop(worn, false);
            ejected = true;
        }

        // One action-bar message per tick, however many slots were cleared.
        if (ejected)
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.no_armour"), true);
    }
}
