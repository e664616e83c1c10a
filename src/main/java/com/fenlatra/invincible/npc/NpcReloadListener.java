/*
 * Registers a fresh NpcDataManager on each server reload so the NPC JSON files are parsed again.
 * On datapack sync it packs the current registry into one SyncNpcDataPacket and sends that packet
 * to each relevant player.
 */
package com.fenlatra.invincible.npc;

import com.fenlatra.invincible.network.SyncNpcDataPacket;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Wires {@link NpcDataManager} into the resource-reload pipeline, and sends the loaded definitions to
 * the relevant clients whenever datapacks are synced.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class NpcReloadListener {
    private NpcReloadListener() {
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new NpcDataManager());
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // The values are copied into an immutable list once, so every player gets the same
        // snapshot.
        SyncNpcDataPacket packet = new SyncNpcDataPacket(List.copyOf(NpcDataManager.getAll().values()));
        event.getRelevantPlayers().forEach(player ->
                PacketDistributor.sendToPlayer(player, packet));
    }
}
