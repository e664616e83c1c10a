package com.fenlatra.invincible.quest;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncQuestDataPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registered on the game bus, where reload and datapack sync events are fired.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class QuestReloadListener {

    private QuestReloadListener() {
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // The manager is added as a reload listener, so quest definitions reload with datapacks on
        // /reload.
        event.addListener(new QuestDataManager());
    }

    /**
     * Sends all loaded quest data AND the current player's quest state to each
     * synced player.
     * Handles both initial join (full sync) and /reload.
     */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Full quest definitions for the client quest pool
        SyncQuestDataPacket questPkt = new SyncQuestDataPacket(
                List.copyOf(QuestDataManager.getAll().values()));

        // The packet is built once and then sent to every player. Definitions are sent before
        // progress, so the client can resolve quest ids.
        event.getRelevantPlayers().forEach(p -> {
            PacketDistributor.sendToPlayer(p, questPkt);

            // Current quest progress
            PlayerQuestState state = p.getData(ModDataComponents.QUEST_STATE.get());
            ModNetwork.sendQuestSync(state, p);
        });
    }
}
