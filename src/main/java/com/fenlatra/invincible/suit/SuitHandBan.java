package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.suit.ench.EnchantLoot;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps a morphed, charged suit hand empty: the selection moves to the next
 * empty hotbar slot, or, with a full hotbar, the held stack is moved into the
 * main inventory or dropped.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitHandBan {

    private SuitHandBan() {}

    /** The first empty slot from {@code selected} onward, wrapping around, or {@code -1} if none is empty. */
    public static int emptySlotFrom(boolean[] occupied, int selected) {
        if (occupied.length == 0) return -1;
        for (int step = 0; step < occupied.length; step++) {
            // floorMod wraps the search and keeps a negative start inside the array.
            int slot = Math.floorMod(selected + step, occupied.length);
            // Example: slots 3 to 8 full, selected 5: the search checks 5, 6, 7, 8 and returns 0.
            if (!occupied[slot]) return slot;
        }
        return -1;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.isTechJacket(player)) return;
        // Nothing happens while EnchantLoot is lending, because this check runs before any hand or
        // inventory check.
        if (EnchantLoot.lending()) return;

        SuitState suit = SuitAccess.get(player);
        // Only a deployed, morphed and charged hand is kept empty.
        if (!suit.isUp(SuitPart.ARMS)) return;
        if (suit.form().isBareHand()) return;
        if (suit.energy() <= 0L) return;

        Inventory inventory = player.getInventory();
        // Moving the selection is enough; the held stack itself stays in its slot.
        if (inventory.getSelected().isEmpty()) return;

        int hotbar = Inventory.getSelectionSize();
        boolean[] occupied = new boolean[hotbar];
        for (int slot = 0; slot < hotbar; slot++) {
            occupied[slot] = !inventory.getItem(slot).isEmpty();
        }

        int free = emptySlotFrom(occupied, inventory.selected);
        if (free >= 0) {
            inventory.selected = free;
            // The selection changed on the server; tell the client.
            player.connection.send(new ClientboundSetCarriedItemPacket(free));
            return;
        }

        eject(player, inventory);
    }

    private static void eject(ServerPlayer player, Inventory inventory) {
        ItemStack held = inventory.getSelected();
        int hotbar = Inventory.getSelectionSize();
        // Only main-inventory slots past the hotbar are searched; armour and offhand are not in
        // this range.
        for (int slot = hotbar; slot < inventory.items.size(); slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                // The whole stack moves to one empty slot and is never merged with a matching
                // stack.
                inventory.setItem(slot, held);
                inventory.setItem(inventory.selected, ItemStack.EMPTY);
                announce(player);
                return;
            }
        }
        // No room in the inventory: drop it.
        inventory.setItem(inventory.selected, ItemStack.EMPTY);
        // The slot is emptied before dropping, so the stack exists only once.
        player.drop(held, false);
        announce(player);
    }

    private static void announce(ServerPlayer player) {
        player.displayClientMessage(
                Component.translatable("message.invincible.suit.morphed_hand_holds_nothing") , true);
    }}
