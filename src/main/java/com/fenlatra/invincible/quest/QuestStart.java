package com.fenlatra.invincible.quest;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts a quest for a player server-side: records it in the quest state,
 * notifies the client, posts a chat line, and spawns its encounter if any.
 */
public final class QuestStart {

    private QuestStart() {
    }

    public static void begin(ServerPlayer player, QuestData quest) {
        var key = ModDataComponents.QUEST_STATE.get();
        PlayerQuestState state = player.getData(key);
        // Time-limited quests record a deadline; the tick scanner fails them when met.
        PlayerQuestState started = quest.limit()
                .map(lim -> state.startQuest(quest.id(), quest.objectiveIds(),
                        player.level().getGameTime() + lim.ticks()))
                .orElseGet(() -> state.startQuest(quest.id(), quest.objectiveIds()));
        player.setData(key, started);
        // Sync happens before the chat line and the encounter, so the client already knows the
        // quest when those arrive.
        ModNetwork.sendQuestSync(started, player);
        player.sendSystemMessage(Component.translatable("message.invincible.quest.new",
                Component.translatable(quest.name())));
        if (quest.encounter()) {
            ModNetwork.spawnQuestEncounter(player, quest);
        }
    }
}
