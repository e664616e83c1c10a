/*
 * Moves each player's quest progress forward on the server, both from discrete game events (kills,
 * crafting, repelled waves, NPC talk, ability use) and from a once-per-second scan of objectives
 * that depend on the player's current situation. Every path follows the same pattern: read the
 * quest state attached to the player, walk the active quests and their objectives, and replace the
 * local state with the result of each update call. It then stores the final state with setData and
 * syncs it to the client, but only if something changed. A quest is checked for completion only
 * after one of its own objectives moved, and completeAndReward then grants experience, reputation
 * and items. The tick handler fails overdue time-limited quests before scanning, and the scan
 * re-reads the stored state, so it sees those failures.
 */
package com.fenlatra.invincible.quest;

import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.character.reputation.ReputationAct;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.combat.KillCredit;
import com.fenlatra.invincible.event.FlaxanWaveManager;
import com.fenlatra.invincible.event.events.WaveCompletedEvent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Subscribes to game events and advances quest objectives accordingly.
 */
public class QuestEventHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Radius (blocks) around the portal within which players get credit for a repelled wave. */
    private static final double PORTAL_RADIUS = 64.0;

    /** Game ticks in one Minecraft day. */
    private static final long TICKS_PER_DAY = 24000L;

    /*
     * ── Kill objectives ──────────────────────────────────────────────────────
     */

    @SubscribeEvent
    public void onEntityKilled(LivingDeathEvent event) {
        // The pattern match both filters and binds. When the credited killer is not a server
        // player, nothing happens.
        if (KillCredit.of(event) instanceof ServerPlayer player) {
            LivingEntity killed = event.getEntity();
            // Format as "modid:path" — same format used in quest JSON files
            String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType()).toString();

            // This local copy is reassigned after every advance or completion, so later checks in
            // the same event see the earlier changes.
            PlayerQuestState questState = player.getData(ModDataComponents.QUEST_STATE.get());
            // With no active quests there is nothing to match, so the registry lookups and loops
            // are skipped.
            if (questState.activeQuests().isEmpty())
                return;

            // Set whenever any objective in any quest advances; it gates the single write-back and
            // client sync at the end.
            boolean anyChanged = false;

            // Iterates a snapshot of the quest ids, so completing a quest part-way through the
            // loop cannot disturb the iteration.
            for (String questId : new ArrayList<>(questState.activeQuests().keySet())) {
                // A quest id with no loaded definition is skipped rather than failing the whole
                // event.
                QuestData quest = QuestDataManager.get(questId);
                if (quest == null)
                    continue;

                boolean questChanged = false;
                for (int i = 0; i < quest.objectives().size(); i++) {
                    QuestData.Objective obj = quest.objectives().get(i);
                    // Progress is re-read from the latest state on each objective; null means the
                    // quest is no longer active there, so the rest of its objectives are skipped.
                    PlayerQuestState.QuestProgress qp = questState.activeQuests().get(questId);
                    if (qp == null)
                        break;
                    // matchesKill handles both exact IDs and tag matching (e.g. "#invincible:flaxan")
                    if (obj.type() == QuestData.ObjectiveType.KILL
                            && matchesKill(obj.target(), killed)
                            && qp.get(quest.objectiveId(i)) < obj.count()) {
                        // Each kill adds exactly 1 to every unfinished matching objective, so one
                        // kill can advance several objectives across several quests.
                        questState = questState.advanceObjective(questId, quest.objectiveId(i), 1);
                        questChanged = true;
                        anyChanged = true;
                        // Announced after the state update, so the message shows the new count.
                        announceObjective(player, questState, questId, quest, obj, i);
                    }
                }

                // Completion is checked only for quests this kill touched, so a quest finished by
                // some other path is not rewarded twice here.
                if (questChanged && isQuestComplete(questState, questId, quest)) {
                    questState = completeAndReward(questState, questId, quest, player);
                }
            }

            // One write and one sync per event, no matter how many objectives moved.
            if (anyChanged) {
                player.setData(ModDataComponents.QUEST_STATE.get(), questState);
                ModNetwork.sendQuestSync(questState, player);
            }
        }
    }

    /** Checks whether a target string (entity ID or #tag) matches the killed entity. */
    private static boolean matchesKill(String target, LivingEntity killed) {
        // A plain target must equal the full registry id, e.g. "minecraft:zombie"; a bare "zombie"
        // never matches.
        if (!target.startsWith("#")) {
            ResourceLocation killedId = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
            return killedId != null && target.equals(killedId.toString());
        }
        // For "#invincible:flaxan" the leading '#' is dropped and "invincible:flaxan" is parsed;
        // an unparsable tag name yields false instead of throwing.
        ResourceLocation tagLoc = ResourceLocation.tryParse(target.substring(1));
        if (tagLoc == null)
            return false;
        TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, tagLoc);
        // Tag membership is checked on the entity type, so any entity type listed in the tag
        // counts.
        return killed.getType().is(tag);
    }

    /*
     * ── Talk-to objectives ───────────────────────────────────────────────────
     */

    /**
     * Records a TALK_TO for the given NPC on the active quests and then attempts
     * to deliver any carried quest items to that NPC.
     *
     * @param npcId the id of the NPC that was talked to
     */
    public static void onNpcTalkTo(ServerPlayer player, String npcId) {
        // Talking is recorded first, then deliveries run. Each step re-reads the stored state, so
        // the delivery step sees whatever the talk step saved.
        advanceInteractObjective(player, QuestData.ObjectiveType.TALK_TO, npcId);
        deliverTo(player, npcId);
    }

    /**
     * Hands over items the player carries for quests that ask to deliver them to
     * this NPC. Each active quest with a {@link QuestData.ObjectiveType#DELIVER}
     * objective whose target names this NPC takes that many items from the
     * player's inventory and advances the objective.
     */
    private static void deliverTo(ServerPlayer player, String npcId) {
        // Read fresh from the player, because advanceInteractObjective may have just stored a new
        // state.
        PlayerQuestState questState = player.getData(ModDataComponents.QUEST_STATE.get());
        if (questState.activeQuests().isEmpty())
            return;

        boolean anyChanged = false;
        for (String questId : new ArrayList<>(questState.activeQuests().keySet())) {
            QuestData quest = QuestDataManager.get(questId);
            if (quest == null)
                continue;
            boolean questChanged = false;

            for (int i = 0; i < quest.objectives().size(); i++) {
                QuestData.Objective obj = quest.objectives().get(i);
                // Only DELIVER objectives are handled here; every other type is left to its own
                // handler.
                if (obj.type() != QuestData.ObjectiveType.DELIVER)
                    continue;
                String objId = quest.objectiveId(i);
                PlayerQuestState.QuestProgress qp = questState.activeQuests().get(questId);
                if (qp == null)
                    break;
                // Finished deliveries are skipped, so no further items are taken for them.
                if (qp.get(objId) >= obj.count())
                    continue;

                // target format: "<itemId>,<npcId>"
                String[] parts = obj.target().split(",", 2);
                // The split keeps at most two parts. "minecraft:bread,baker" gives the item
                // "minecraft:bread" and the NPC "baker". Anything without a comma, or naming
                // another NPC, is skipped.
                if (parts.length != 2 || !parts[1].trim().equals(npcId))
                    continue;

                String itemId = parts[0].trim();
                // Only the shortfall is requested: with a count of 5 and progress 2, at most 3
                // items are taken.
                int needed = obj.count() - qp.get(objId);
                // This can take fewer than requested. A partial hand-over still advances the
                // objective by the amount actually removed.
                int have = takeItem(player, itemId, needed);
                // Carrying none of the item leaves the objective untouched and sends no message.
                if (have <= 0)
                    continue;

                // Advances by the number of items removed, not by 1.
                questState = questState.advanceObjective(questId, objId, have);
                questChanged = true;
                anyChanged = true;
                announceObjective(player, questState, questId, quest, obj, i);
            }

            if (questChanged && isQuestComplete(questState, questId, quest)) {
                questState = completeAndReward(questState, questId, quest, player);
            }
        }

        if (anyChanged) {
            player.setData(ModDataComponents.QUEST_STATE.get(), questState);
            ModNetwork.sendQuestSync(questState, player);
        }
    }

    /**
     * Removes up to {@code amount} items of {@code itemId} from the player's
     * inventory and returns how many were taken.
     */
    private static int takeItem(ServerPlayer player, String itemId, int amount) {
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        if (item == null)
            return 0;

        // Counts down as stacks are consumed; the loop stops as soon as it reaches 0.
        int remaining = amount;
        net.minecraft.world.entity.player.Inventory inv = player.getInventory();
        // Walks every inventory slot in order. With 5 wanted and stacks of 3 and 4, it takes 3
        // from the first and 2 from the second.
        for (int s = 0; s < inv.getContainerSize() && remaining > 0; s++) {
            net.minecraft.world.item.ItemStack stack = inv.getItem(s);
            if (!stack.is(item))
                continue;
            // Never takes more than the stack holds or more than is still needed.
            int take = Math.min(remaining, stack.getCount());
            stack.shrink(take);
            remaining -= take;
        }
        // The number actually taken; 0 when the player carried none.
        return amount - remaining;
    }

    /*
     * ── Wave completed (repel wave quests) ──────────────────────────────────
     */

    @SubscribeEvent
    public void onWaveCompleted(WaveCompletedEvent event) {
        // Without a level, there are no players to credit.
        ServerLevel level = event.getLevel();
        if (level == null)
            return;

        // With no known portal there is no centre to measure from, so no one gets credit.
        BlockPos portalPos = FlaxanWaveManager.getPortalPos();
        if (portalPos == null)
            return;

        // Distances are measured from the portal block's centre and compared squared. A 64-block
        // radius becomes 4096, which avoids a square root per player.
        Vec3 portalCenter = Vec3.atCenterOf(portalPos);
        double radiusSq = PORTAL_RADIUS * PORTAL_RADIUS;

        // Only players in the level where the wave finished are considered.
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(portalCenter) <= radiusSq) {
                // Each qualifying player gets exactly one REPEL_WAVE step per completed wave.
                advanceTypedObjective(player, QuestData.ObjectiveType.REPEL_WAVE, 1);
            }
        }
    }

    /** Advances objectives of the given type without target matching (REPEL_WAVE). */
    private static void advanceTypedObjective(ServerPlayer player,
            QuestData.ObjectiveType type,
            int amount) {
        // The same read–loop–write pattern as the kill handler, but with no target matching.
        PlayerQuestState questState = player.getData(ModDataComponents.QUEST_STATE.get());
        if (questState.activeQuests().isEmpty())
            return;

        boolean anyChanged = false;
        for (String questId : new ArrayList<>(questState.activeQuests().keySet())) {
            QuestData quest = QuestDataManager.get(questId);
            if (quest == null)
                continue;

            boolean questChanged = false;
            for (int i = 0; i < quest.objectives().size(); i++) {
                QuestData.Objective obj = quest.objectives().get(i);
                PlayerQuestState.QuestProgress qp = questState.activeQuests().get(questId);
                if (qp == null)
                    break;
                // Every unfinished objective of the given type in every active quest advances,
                // because no target is compared.
                if (obj.type() == type && qp.get(quest.objectiveId(i)) < obj.count()) {
                    questState = questState.advanceObjective(questId, quest.objectiveId(i), amount);
                    questChanged = true;
                    anyChanged = true;
                    announceObjective(player, questState, questId, quest, obj, i);
                }
            }

            if (questChanged && isQuestComplete(questState, questId, quest)) {
                questState = completeAndReward(questState, questId, quest, player);
            }
        }

        if (anyChanged) {
            player.setData(ModDataComponents.QUEST_STATE.get(), questState);
            ModNetwork.sendQuestSync(questState, player);
        }
    }

    /** Records a USE_ABILITY for the given ability on the active quests. */
    public static void onAbilityUsed(ServerPlayer player, String abilityId) {
        // Ability use shares the talk-to path, so matching is by exact ability id.
        advanceInteractObjective(player, QuestData.ObjectiveType.USE_ABILITY, abilityId);
    }

    /** Shared helper for TALK_TO and USE_ABILITY objectives. */
    private static void advanceInteractObjective(ServerPlayer player,
            QuestData.ObjectiveType type,
            String targetId) {
        // Used for both TALK_TO and USE_ABILITY; the type argument keeps the two from crediting
        // each other.
        PlayerQuestState questState = player.getData(ModDataComponents.QUEST_STATE.get());
        if (questState.activeQuests().isEmpty())
            return;

        boolean anyChanged = false;
        for (String questId : new ArrayList<>(questState.activeQuests().keySet())) {
            QuestData quest = QuestDataManager.get(questId);
            if (quest == null)
                continue;

            boolean questChanged = false;
            for (int i = 0; i < quest.objectives().size(); i++) {
                QuestData.Objective obj = quest.objectives().get(i);
                PlayerQuestState.QuestProgress qp = questState.activeQuests().get(questId);
                if (qp == null)
                    break;
                // The target must equal the given id exactly; unlike kills, no '#' tag form is
                // recognised.
                if (obj.type() == type && obj.target().equals(targetId)
                        && qp.get(quest.objectiveId(i)) < obj.count()) {
                    // An interaction always counts as a single step.
                    questState = questState.advanceObjective(questId, quest.objectiveId(i), 1);
                    questChanged = true;
                    anyChanged = true;
                    announceObjective(player, questState, questId, quest, obj, i);
                }
            }

            if (questChanged && isQuestComplete(questState, questId, quest)) {
                questState = completeAndReward(questState, questId, quest, player);
            }
        }

        if (anyChanged) {
            player.setData(ModDataComponents.QUEST_STATE.get(), questState);
            ModNetwork.sendQuestSync(questState, player);
        }
    }

    /*
     * ── Craft objectives ─────────────────────────────────────────────────────
     */

    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Crafts by non-server players, such as client-side copies of the event, are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // The crafted item's registry id as "namespace:path", the same form CRAFT targets are
        // compared against.
        String craftedId = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(event.getCrafting().getItem()).toString();

        // Uses the result stack's size, so crafting 4 planks at once gives 4. The floor of 1 makes
        // an empty or zero-count result still count as one craft.
        int itemCount = Math.max(1, event.getCrafting().getCount());

        PlayerQuestState questState = player.getData(ModDataComponents.QUEST_STATE.get());
        if (questState.activeQuests().isEmpty())
            return;

        boolean anyChanged = false;
        for (String questId : new ArrayList<>(questState.activeQuests().keySet())) {
            QuestData quest = QuestDataManager.get(questId);
            if (quest == null)
                continue;
            boolean questChanged = false;

            for (int i = 0; i < quest.objectives().size(); i++) {
                QuestData.Objective obj = quest.objectives().get(i);
                PlayerQuestState.QuestProgress qp = questState.activeQuests().get(questId);
                if (qp == null)
                    break;
                if (obj.type() == QuestData.ObjectiveType.CRAFT
                        && obj.target().equals(craftedId)
                        && qp.get(quest.objectiveId(i)) < obj.count()) {
                    // Advances by the whole crafted amount, not by 1.
                    questState = questState.advanceObjective(questId, quest.objectiveId(i), itemCount);
                    questChanged = true;
                    anyChanged = true;
                    announceObjective(player, questState, questId, quest, obj, i);
                }
            }

            if (questChanged && isQuestComplete(questState, questId, quest)) {
                questState = completeAndReward(questState, questId, quest, player);
            }
        }

        if (anyChanged) {
            player.setData(ModDataComponents.QUEST_STATE.get(), questState);
            ModNetwork.sendQuestSync(questState, player);
        }
    }

    /*
     * ── State-based scanners (inventory / time / tier / location / survive) ──
     *
     * These objectives are "snapshot" or "tick" based, so they advance by
     * checking the player every second (20 ticks) instead of reacting once to
     * a discrete event like a mob dying.
     */

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs only on ticks divisible by 20, about once per second: tick 40 runs and tick 41
        // returns.
        if (server.getTickCount() % 20 != 0)
            return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Failing overdue quests comes first, and the scan reads the stored state again, so it
            // works on the state with those failures applied.
            failOverdueQuests(player);
            scanStateObjectives(player);
        }
    }

    /** Fails any active quest whose time limit has run out and applies its penalty. */
    private static void failOverdueQuests(ServerPlayer player) {
        // Only quests started with a time limit have entries here; with none, the game-time lookup
        // is skipped.
        PlayerQuestState state = player.getData(ModDataComponents.QUEST_STATE.get());
        if (state.deadlines().isEmpty())
            return;
        // Deadlines are absolute game-time ticks, set when the quest starts as the start time plus
        // the limit.
        long now = player.level().getGameTime();

        boolean changed = false;
        for (String questId : new ArrayList<>(state.deadlines().keySet())) {
            Long deadline = state.deadlines().get(questId);
            // Skips quests with no deadline, quests not yet due, and quests no longer active. With
            // a deadline of 12000, tick 11980 is skipped and tick 12000 fails the quest.
            if (deadline == null || now < deadline || !state.isQuestActive(questId))
                continue;

            QuestData quest = QuestDataManager.get(questId);
            // The failure is stamped with the day number from integer division: game time 50000
            // becomes day 2.
            state = state.failQuest(questId, now / TICKS_PER_DAY);
            changed = true;
            // Falls back to the raw quest id in the message when the definition is missing.
            player.sendSystemMessage(Component.translatable("message.invincible.quest.failed",
                    Component.translatable(quest == null ? questId : quest.name())));

            // The penalty comes from the quest's optional failure section; it is 0 when the
            // definition or that section is absent.
            int repPenalty = quest == null ? 0
                    : quest.failure().map(QuestData.Failure::reputation).orElse(0);
            if (repPenalty != 0) {
                // The configured value is passed as is; a value of 0 skips the award call.
                ReputationSystem.award(player, ReputationAct.QUEST_FAILED, repPenalty);
            }
        }

        if (changed) {
            player.setData(ModDataComponents.QUEST_STATE.get(), state);
            ModNetwork.sendQuestSync(state, player);
        }
    }

    /**
     * Recomputes objectives whose progress follows the player's current state rather than a single
     * event. It stores absolute values with setObjectiveProgress instead of adding steps.
     */
    private static void scanStateObjectives(ServerPlayer player) {
        PlayerQuestState questState = player.getData(ModDataComponents.QUEST_STATE.get());
        if (questState.activeQuests().isEmpty())
            return;

        boolean anyChanged = false;
        for (String questId : new ArrayList<>(questState.activeQuests().keySet())) {
            QuestData quest = QuestDataManager.get(questId);
            if (quest == null)
                continue;

            boolean questChanged = false;
            for (int i = 0; i < quest.objectives().size(); i++) {
                QuestData.Objective obj = quest.objectives().get(i);
                PlayerQuestState.QuestProgress qp = questState.activeQuests().get(questId);
                if (qp == null)
                    break;
                String objId = quest.objectiveId(i);
                // The stored progress, used both for comparison and as the base for the
                // timer-style objectives.
                int current = qp.get(objId);
                int newProgress;

                // COLLECT follows the inventory both ways. With a count of 10, carrying 12 gives
                // 10, and later carrying 3 drops it back to 3.
                if (obj.type() == QuestData.ObjectiveType.COLLECT) {
                    // Snapshot: progress mirrors how many of the item the player carries now.
                    newProgress = Math.min(obj.count(), countItem(player, obj.target()));
                } else if (obj.type() == QuestData.ObjectiveType.REACH_LOCATION) {
                    // One-shot latch: once discovered, it stays done.
                    newProgress = isAtLocation(player, obj.target()) ? obj.count() : current;
                } else if (obj.type() == QuestData.ObjectiveType.SURVIVE) {
                    // Standing at the target advances the survival timer.
                    newProgress = isAtLocation(player, obj.target()) ? Math.min(obj.count(), current + 1) : current;
                } else if (obj.type() == QuestData.ObjectiveType.PROTECT) {
                    // Advances while a civilian is close by.
                    newProgress = civilianNearby(player) ? Math.min(obj.count(), current + 1) : current;
                } else if (obj.type() == QuestData.ObjectiveType.REACH_TIER) {
                    // One-shot latch: joining the tier is the milestone.
                    newProgress = hasReachedTier(player, obj.target()) ? obj.count() : current;
                } else {
                    // Types without a branch here (kill, craft, talk, and so on) are left to their
                    // event handlers.
                    continue;
                }

                // Writing only on change means a player standing still produces no writes or
                // syncs.
                if (newProgress != current) {
                    // Checked before the update so the completion message fires only when the
                    // objective crosses into done. This keeps SURVIVE and PROTECT from announcing
                    // every second.
                    boolean wasComplete = current >= obj.count();
                    questState = questState.setObjectiveProgress(questId, objId, newProgress);
                    questChanged = true;
                    anyChanged = true;
                    if (!wasComplete && newProgress >= obj.count()) {
                        announceObjective(player, questState, questId, quest, obj, i);
                    }
                }
            }

            // Completion follows the same rule as the event paths: only quests changed by this
            // scan are checked.
            if (questChanged && isQuestComplete(questState, questId, quest)) {
                questState = completeAndReward(questState, questId, quest, player);
            }
        }

        if (anyChanged) {
            player.setData(ModDataComponents.QUEST_STATE.get(), questState);
            ModNetwork.sendQuestSync(questState, player);
        }
    }

    /** Radius (blocks) around the player searched for civilians by PROTECT objectives. */
    private static final double PROTECT_RADIUS = 16.0;

    /**
     * Any living civilian inside the player's bounding box grown by 16 blocks on every side
     * counts. The area is a box, not a sphere, so diagonal reach is longer.
     */
    private static boolean civilianNearby(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level))
            return false;
        AABB box = player.getBoundingBox().inflate(PROTECT_RADIUS);
        return !level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && ReputationSystem.isCivilian(e)).isEmpty();
    }

    /** Whether the player has reached the named reputation tier or higher. */
    private static boolean hasReachedTier(ServerPlayer player, String tierName) {
        // The name is trimmed and upper-cased before lookup, so lower-case targets with stray
        // spaces still match an enum constant.
        try {
            ReputationTier target = ReputationTier.valueOf(tierName.trim().toUpperCase(java.util.Locale.ROOT));
            HeroReputationState rep = player.getData(ModDataComponents.REPUTATION_STATE.get());
            // A higher tier also satisfies the target, so the latch sets even if lower tiers were
            // skipped.
            return rep.tier().isAtLeast(target);
        } catch (IllegalArgumentException e) {
            // An unknown tier name makes valueOf throw; treating it as false means the objective
            // simply never latches.
            return false;
        }
    }

    /** How many of the given item the player carries (0 for unknown ids). */
    private static int countItem(ServerPlayer player, String itemId) {
        // A malformed id counts as zero carried, so a bad COLLECT target does not throw.
        ResourceLocation itemLoc = ResourceLocation.tryParse(itemId);
        // A malformed id counts as nothing carried.
        if (itemLoc == null)
            return 0;
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM
                .get(itemLoc);
        if (item == null)
            return 0;
        // Counts across the whole player inventory, not just one stack.
        return player.getInventory().countItem(item);
    }

    /**
     * Whether the player stands within a sphere. Target format:
     * {@code "<dimension>,<x>,<y>,<z>,<radius>"} e.g.
     * {@code "minecraft:overworld,100,64,-200,16"}.
     */
    private static boolean isAtLocation(ServerPlayer player, String target) {
        try {
            // "minecraft:overworld,100,64,-200,16" splits into dimension, x, y, z and radius.
            // Extra fields beyond five are ignored.
            String[] parts = target.split(",");
            if (parts.length < 5)
                return false;
            String dim = parts[0].trim();
            // A player in another dimension never matches, even at the same coordinates.
            if (!player.level().dimension().location().toString().equals(dim))
                return false;
            double tx = Double.parseDouble(parts[1].trim());
            double ty = Double.parseDouble(parts[2].trim());
            double tz = Double.parseDouble(parts[3].trim());
            double radius = Double.parseDouble(parts[4].trim());
            // Squared comparison: with a radius of 16, the player must be within 256 squared
            // blocks of (100, 64, -200).
            return player.distanceToSqr(tx, ty, tz) <= radius * radius;
        } catch (Exception e) {
            // Any number-format or other error in the target means "not there" rather than
            // crashing the tick.
            return false;
        }
    }

    /** Sends a small chat nudge when one objective just advanced. */
    private static void announceObjective(ServerPlayer player, PlayerQuestState questState,
            String questId, QuestData quest,
            QuestData.Objective obj, int index) {
        // Reads progress from the state the caller just updated. Callers invoke this only right
        // after advancing, while the quest is still active.
        int got = questState.activeQuests().get(questId).get(quest.objectiveId(index));
        // Reaching or passing the count sends the "done" line; otherwise the line shows current
        // and target counts.
        if (got >= obj.count()) {
            player.sendSystemMessage(
                    Component.translatable("message.invincible.quest.objective_done",
                            Component.translatable(obj.description())));
        } else {
            player.sendSystemMessage(
                    Component.translatable("message.invincible.quest.objective_progress",
                            Component.translatable(obj.description()), got, obj.count()));
        }
    }

    /*
     * ── Completion & rewards ─────────────────────────────────────────────────
     */

    private static PlayerQuestState completeAndReward(PlayerQuestState questState,
            String questId,
            QuestData quest,
            ServerPlayer player) {
        // Repeatable quests clear and may be taken again; one-shots retire for good.
        questState = quest.repeatable()
                ? questState.finishRepeatable(questId)
                : questState.completeQuest(questId);
        // Sent after the state has already been moved to completed or repeatable-finished.
        player.sendSystemMessage(Component.translatable("message.invincible.quest.completed",
                Component.translatable(quest.name())));

        // Zero or negative experience rewards are not given.
        if (quest.reward().xp() > 0)
            player.giveExperiencePoints(quest.reward().xp());
        // Any non-zero reputation reward is passed on, whatever its sign.
        if (quest.reward().reputation() != 0) {
            ReputationSystem.award(player, ReputationAct.QUEST_COMPLETED, quest.reward().reputation());
        }
        // Item rewards come last, after experience and reputation.
        grantItemRewards(player, quest);

        LOGGER.info("Player {} completed quest {}", player.getName().getString(), questId);
        // The caller must keep this returned state, or the completion is lost when it writes back.
        return questState;
    }

    /**
     * Gives each configured item reward in order, through the same path used for single items.
     */
    private static void grantItemRewards(ServerPlayer player, QuestData quest) {
        for (QuestData.ItemReward item : quest.reward().items())
            giveItem(player, item.itemId(), item.count());
    }

    /**
     * Builds a stack of the named item and count and puts it in the player's inventory, dropping
     * it in the world if it does not fit. This method is public, so other code can grant items the
     * same way.
     */
    public static void giveItem(ServerPlayer player, String itemId, int count) {
        var item = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .get(net.minecraft.resources.ResourceLocation.parse(itemId));
        if (item == null)
            return;
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item, count);
        // When the inventory cannot take everything, what is left in the stack is dropped at the
        // player instead of being lost.
        if (!player.getInventory().add(stack))
            player.drop(stack, false);
    }

    /*
     * ── Helpers ──────────────────────────────────────────────────────────────
     */

    private static boolean isQuestComplete(PlayerQuestState state, String questId, QuestData quest) {
        // A quest that is not active is never complete.
        PlayerQuestState.QuestProgress qp = state.activeQuests().get(questId);
        if (qp == null)
            return false;
        // Every objective must reach its count. Missing progress reads through qp.get, and a quest
        // with no objectives counts as complete.
        for (int i = 0; i < quest.objectives().size(); i++) {
            if (qp.get(quest.objectiveId(i)) < quest.objectives().get(i).count())
                return false;
        }
        return true;
    }
}
