package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.network.ModNetwork;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Tracks which items a player has analysed. Picking up or crafting an item adds it to the
 * analysed set when it has a creatable matter value.
 *
 * <ul>
 *   <li>Login analyses the current inventory and syncs state and matter values to the client.
 *   <li>Respawn and dimension change resync state and matter values to the client.
 *   <li>Analysis only happens for players with Matter access and a matter tier above 0.
 * </ul>
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class MatterKnowledge {

    private MatterKnowledge() {}

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Post event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // The original stack is used because the stack held by the event after pickup may already
        // have been moved into the inventory.
        analyse(player, event.getOriginalStack().getItem());
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        analyse(player, event.getCrafting().getItem());
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Login analyses first, so the state sent next already holds items picked up while locked
        // or offline.
        analyseInventory(player);
        ModNetwork.sendMatterState(player);
        ModNetwork.sendMatterValues(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Respawn and dimension change only resync, since the client view may need rebuilding;
        // they analyse nothing.
        ModNetwork.sendMatterState(player);
        ModNetwork.sendMatterValues(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ModNetwork.sendMatterState(player);
        ModNetwork.sendMatterValues(player);
    }

    /** Analyses one item for the player. A no-op for locked players and repeats. */
    public static void analyse(ServerPlayer player, Item item) {
        // Locked players learn nothing, so items they pick up before unlocking are analysed only
        // at a later login or pickup.
        if (!MatterAccess.isAllowed(player) || MatterAccess.tier(player) <= 0) return;

        MatterValue value = MatterValueRegistry.get(item);
        // Items without a value, or whose value is not creatable, are never added to the analysed
        // set.
        if (value == null || !value.creatable()) return;

        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        MatterState state = MatterAccess.get(player);
        // The repeat check comes before any copy, sync or message, so picking up a known item
        // costs nothing.
        if (state.hasAnalysed(id)) return;

        // A new insertion-ordered copy keeps the earlier analysis order and leaves the old state's
        // set unchanged.
        Set<String> updated = new LinkedHashSet<>(state.analysed());
        updated.add(id);
        MatterAccess.set(player, state.withAnalysed(updated));
        ModNetwork.sendMatterState(player);
        // Only the one new value is sent here, not the full table.
        ModNetwork.sendMatterValue(player, item, value);
        player.displayClientMessage(
                Component.translatable(
                        "message.invincible.matter.analysed", Component.translatable(item.getDescriptionId()), value.um()),
                true);
    }

    /** Analyses every stack in the player's inventory. */
    public static void analyseInventory(ServerPlayer player) {
        // Empty slots are skipped. Repeats of the same item cause no extra messages because
        // analyse returns early for known ids.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                analyse(player, stack.getItem());
            }
        }
    }
}
