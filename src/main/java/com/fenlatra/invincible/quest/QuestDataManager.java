package com.fenlatra.invincible.quest;

import com.fenlatra.invincible.npc.DialogueCondition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public class QuestDataManager extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final String DIRECTORY = "quests";

    private static final Map<String, QuestData> REGISTRY = new HashMap<>();

    public QuestDataManager() {
        super(GSON, DIRECTORY);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Clearing first means a reload drops quests whose files were removed.
        REGISTRY.clear();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            // A file that fails to parse is logged and skipped, so one bad file does not block the
            // rest.
            QuestData.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> LOGGER.error("Error parsing quest {}: {}", entry.getKey(), err))
                    .ifPresent(data -> REGISTRY.put(data.id(), data));
        }
        // An empty registry leaves every NPC with nothing to offer, so it is
        // reported as a warning rather than an ordinary info line.
        if (REGISTRY.isEmpty()) {
            LOGGER.warn("No quest definitions loaded — no NPC will have anything to offer");
        } else {
            LOGGER.info("QuestDataManager loaded {} quests: {}", REGISTRY.size(), REGISTRY.keySet());
        }
    }

    /**
     * Accept authoritative quest definitions sent from the server, replacing
     * the whole registry.
     */
    public static void acceptFromServer(List<QuestData> quests) {
        // The server's list replaces the local set completely, including quests only defined
        // locally.
        REGISTRY.clear();
        for (QuestData quest : quests) REGISTRY.put(quest.id(), quest);
        LOGGER.info("Received {} quest definitions from the server", REGISTRY.size());
    }

    /**
     * The quest this NPC should offer NEXT, given what the player already holds.
     * A registry-backed view onto {@link QuestChain}'s pure state machine.
     */
    @Nullable
    public static String nextOfferableFrom(@Nullable String entry, PlayerQuestState state) {
        // Every quest counts as available on this path; the overload taking a context also checks
        // conditions.
        return QuestChain.nextOfferable(entry, QuestDataManager::linkOf,
                state::isQuestActive, state::isQuestCompleted);
    }

    /**
     * {@link #nextOfferableFrom} that also respects each quest's availability
     * condition against the dialogue context.
     */
    @Nullable
    public static String nextOfferableFrom(@Nullable String entry,
                                           PlayerQuestState state,
                                           com.fenlatra.invincible.npc.DialogueCondition.Context context) {
        return QuestChain.nextOfferable(entry, QuestDataManager::linkOf,
                state::isQuestActive, state::isQuestCompleted,
                id -> isAvailable(id, context));
    }

    /**
     * Whether a quest is available, judged against the same context that drives
     * dialogue.
     *
     * @return {@code true} when the quest has no condition or its condition
     *         matches; {@code false} when the condition does not match, or when
     *         the id is unknown.
     */
    public static boolean isAvailable(String questId,
                                      com.fenlatra.invincible.npc.DialogueCondition.Context context) {
        QuestData quest = REGISTRY.get(questId);
        // An unknown id is never available, so a stale id cannot reach the board or be offered.
        if (quest == null) return false;
        return quest.available()
                .map(cond -> com.fenlatra.invincible.npc.DialogueCondition.matches(cond, context))
                .orElse(true);
    }

    /**
     * Whether {@code id} sits anywhere on the chain reachable from {@code entry} —
     * the entry quest itself or anything it unlocks. A registry-backed view
     * onto {@link QuestChain#contains}.
     */
    public static boolean chainContains(@Nullable String entry, String id) {
        return QuestChain.contains(entry, id, QuestDataManager::linkOf);
    }

    /** Adapts a registry quest to the pure {@link QuestChain} link it encodes. */
    @Nullable
    private static QuestChain.Link linkOf(String id) {
        QuestData quest = REGISTRY.get(id);
        // An unknown id yields no link, which QuestChain treats as the end of the chain.
        if (quest == null) return null;
        return new QuestChain.Link(
                quest.prerequisiteQuestId().orElse(null),
                quest.reward().unlocksQuestId().orElse(null));
    }

    @Nullable
    public static QuestData get(String id) {
        return REGISTRY.get(id);
    }

    /**
     * Whether a quest is DEFINED in the registry — not whether this player
     * could be handed it.
     */
    public static boolean exists(String id) {
        return REGISTRY.containsKey(id);
    }

    public static Map<String, QuestData> getAll() {
        // Returns an immutable snapshot, so callers can iterate while a reload clears the
        // registry.
        return Map.copyOf(REGISTRY);
    }

    /** The ids of every loaded quest. */
    public static java.util.Set<String> loadedIds() {
        return java.util.Set.copyOf(REGISTRY.keySet());
    }
}
