package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.network.SyncArmorTypeDataPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registers {@link ArmorTypeManager} as a server resource reload listener and sends the loaded
 * armor types to the relevant players on each datapack sync.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorTypeReloadListener {

    private ArmorTypeReloadListener() {}

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // A new manager per reload event is fine because the registry it fills is static.
        event.addListener(new ArmorTypeManager());
    }

    /**
     * Sends the loaded armor types to every relevant player.
     */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // The copy fixes the list sent, so a later reload cannot change a packet already built.
        var packet = new SyncArmorTypeDataPacket(List.copyOf(ArmorTypeManager.all()));
        event.getRelevantPlayers().forEach((ServerPlayer player) ->
                PacketDistributor.sendToPlayer(player, packet));
    }
}
