package com.fenlatra.invincible.quest;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Immutable server-side snapshot of a player's quest journey.
 * All mutations go through with-methods that return a new instance.
 */
public record PlayerQuestState(
        Map<String, QuestProgress> activeQuests,
        Set<String> completedQuests,
        /** questId -> day of its most recent failure. */
        Map<String, Long> failedQuests,
        /** questId -> game tick the timer expires at — set only for quests that HAVE a timer. */
        Map<String, Long> deadlines,
        /** Whether the player has already engaged a quest-giver. */
        boolean firstContact,
        /** Where the compass points — empty when nothing is tracked. */
        Optional<String> trackedQuest
) {
    /**
     * The shared starting state; its collections are immutable, and every with-method copies
     * before changing anything.
     */
    public static final PlayerQuestState EMPTY = new PlayerQuestState(Map.of(), Set.of(), Map.of(),
            Map.of(), false, Optional.empty());

    /**
     * The completed set is written as a list and read back into a mutable HashSet; absent fields
     * fall back to empty or false, so older saves still load.
     */
    public static final Codec<PlayerQuestState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, QuestProgress.CODEC).optionalFieldOf("active", Map.of()).forGetter(PlayerQuestState::activeQuests),
            Codec.STRING.listOf().optionalFieldOf("completed", List.of()).forGetter(s -> List.copyOf(s.completedQuests())),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("failed", Map.of()).forGetter(PlayerQuestState::failedQuests),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("deadlines", Map.of()).forGetter(PlayerQuestState::deadlines),
            Codec.BOOL.optionalFieldOf("firstContact", false).forGetter(PlayerQuestState::firstContact),
            Codec.STRING.optionalFieldOf("tracked").forGetter(PlayerQuestState::trackedQuest)
    ).apply(i, (a, c, f, d, fc, tr) -> new PlayerQuestState(a, new HashSet<>(c), f, d, fc, tr)));

    /** Called the first time the player engages a quest-giver. */
    public PlayerQuestState withFirstContact() {
        return new PlayerQuestState(activeQuests, completedQuests, failedQuests, deadlines, true, trackedQuest);
    }

    public PlayerQuestState tracking(@Nullable String questId) {
        // Only an ACTIVE quest can be tracked.
        String kept = (questId == null || !isQuestActive(questId)) ? null : questId;
        return new PlayerQuestState(activeQuests, completedQuests, failedQuests, deadlines, firstContact, Optional.ofNullable(kept));
    }

    /** The tracked quest, dropping the pin once it ends rather than pointing at nothing. */
    public Optional<String> tracked() {
        // The stored pin is left in place after its quest ends; this filter hides it instead of
        // clearing it.
        return trackedQuest.filter(this::isQuestActive);
    }

    public PlayerQuestState startQuest(String questId, List<String> objectiveIds) {
        Map<String, QuestProgress> newActive = new HashMap<>(activeQuests);
        Map<String, Integer> zeros = new LinkedHashMap<>();
        // LinkedHashMap keeps objectives in definition order, each starting at 0.
        for (String id : objectiveIds) zeros.put(id, 0);
        newActive.put(questId, new QuestProgress(zeros));
        // Starting a quest clears its failure record, so retry timing begins afresh, but an
        // existing deadline is left untouched.
        return new PlayerQuestState(newActive, completedQuests, without(failedQuests, questId),
                deadlines, firstContact, trackedQuest);
    }

    /**
     * Starts a quest with a deadline.
     *
     * @param deadlineTick the ABSOLUTE game tick it expires at
     */
    public PlayerQuestState startQuest(String questId, List<String> objectiveIds, long deadlineTick) {
        // Builds on the open-ended start, then adds the deadline, so failure clearing happens the
        // same way.
        PlayerQuestState started = startQuest(questId, objectiveIds);
        Map<String, Long> newDeadlines = new HashMap<>(started.deadlines());
        newDeadlines.put(questId, deadlineTick);
        return new PlayerQuestState(started.activeQuests(), started.completedQuests(),
                started.failedQuests(), newDeadlines, started.firstContact(), started.trackedQuest());
    }

    public PlayerQuestState advanceObjective(String questId, String objectiveId, int amount) {
        QuestProgress progress = activeQuests.get(questId);
        // Progress on a quest that is not active is ignored and the same instance is returned.
        if (progress == null) return this;
        // An objective never seen before counts from 0, so the first advance by 3 yields 3; no
        // upper bound or overflow check applies.
        return withProgress(questId, progress.with(objectiveId, progress.get(objectiveId) + amount));
    }

    /**
     * Sets an objective to an ABSOLUTE value rather than adding to it — the
     * right shape for objectives that re-derive their number each time.
     */
    public PlayerQuestState setObjectiveProgress(String questId, String objectiveId, int value) {
        QuestProgress progress = activeQuests.get(questId);
        if (progress == null) return this;
        return withProgress(questId, progress.with(objectiveId, value));
    }

    private PlayerQuestState withProgress(String questId, QuestProgress progress) {
        Map<String, QuestProgress> newActive = new HashMap<>(activeQuests);
        newActive.put(questId, progress);
        return new PlayerQuestState(newActive, completedQuests, failedQuests, deadlines,
                firstContact, trackedQuest);
    }

    public PlayerQuestState completeQuest(String questId) {
        Set<String> newCompleted = new HashSet<>(completedQuests);
        // Completing removes the deadline too, so a finished quest can never time out afterwards.
        newCompleted.add(questId);
        return new PlayerQuestState(without(activeQuests, questId), newCompleted, failedQuests,
                without(deadlines, questId), firstContact, trackedQuest);
    }

    /**
     * Finishes a repeatable contract without adding it to
     * {@code completedQuests}, so it can be taken again.
     */
    public PlayerQuestState finishRepeatable(String questId) {
        return new PlayerQuestState(without(activeQuests, questId), completedQuests, failedQuests,
                without(deadlines, questId), firstContact, trackedQuest);
    }

    /**
     * Marks a quest as FAILED — moves it out of the active set and remembers
     * the day it failed on.
     */
    public PlayerQuestState failQuest(String questId, long day) {
        Map<String, Long> newFailed = new HashMap<>(failedQuests);
        // A later failure overwrites the earlier day, so retry waits count from the most recent
        // failure.
        newFailed.put(questId, day);
        return new PlayerQuestState(without(activeQuests, questId), completedQuests, newFailed,
                without(deadlines, questId), firstContact, trackedQuest);
    }

    // ── Voluntary abandonment ──────────────────
    public PlayerQuestState abandonQuest(String questId) {
        return new PlayerQuestState(without(activeQuests, questId), completedQuests, failedQuests,
                without(deadlines, questId), firstContact, trackedQuest);
    }

    /**
     * Always copies, even when the key is absent, so shared immutable maps are never mutated.
     */
    private static <V> Map<String, V> without(Map<String, V> map, String key) {
        Map<String, V> copy = new HashMap<>(map);
        copy.remove(key);
        return copy;
    }

    public boolean isQuestActive(String questId) { return activeQuests.containsKey(questId); }
    public boolean isQuestCompleted(String questId) { return completedQuests.contains(questId); }
    public boolean isQuestFailed(String questId) { return failedQuests.containsKey(questId); }

    /** The game tick a quest's timer expires at — empty for an open-ended quest. */
    public Optional<Long> deadlineOf(String questId) {
        return Optional.ofNullable(deadlines.get(questId));
    }

    /** Whether a previously-failed quest may be taken again. */
    public boolean mayRetry(String questId, long today, int retryAfterDays) {
        Long failedOn = failedQuests.get(questId);
        // With a failure on day 5 and retryAfterDays 3, retry opens on day 8; a quest never failed
        // may always be taken.
        return failedOn == null || today - failedOn >= retryAfterDays;
    }

    /**
     * Progress on a single active quest.
     *
     * Written as a NAME-KEYED map (`{"base": 1}`). The LEFT branch is that
     * format; the RIGHT branch reads older saves that stored counts as a list,
     * keyed by the objective's position. The left branch is tried first.
     */
    public record QuestProgress(Map<String, Integer> progress) {
        public static final Codec<QuestProgress> CODEC = Codec.either(
                Codec.unboundedMap(Codec.STRING, Codec.INT),
                Codec.INT.listOf()
        ).xmap(
                either -> either.map(
                        QuestProgress::new,
                        QuestProgress::fromPositions
                ),
                // Always WRITE the new format — migrating a save is just letting
                // it be saved again.
                written -> Either.left(written.progress())
        );

        /** An old save's progress, keyed by the objective's position. */
        private static QuestProgress fromPositions(List<Integer> counts) {
            Map<String, Integer> byId = new LinkedHashMap<>();
            // Positions become the strings "0", "1", ..., matching the default ids QuestData gives
            // objectives without an explicit id.
            for (int i = 0; i < counts.size(); i++) byId.put(String.valueOf(i), counts.get(i));
            return new QuestProgress(byId);
        }

        /**
         * An unknown objective reads as 0 rather than failing.
         */
        public int get(String objectiveId) { return progress.getOrDefault(objectiveId, 0); }

        QuestProgress with(String objectiveId, int value) {
            Map<String, Integer> updated = new LinkedHashMap<>(progress);
            updated.put(objectiveId, value);
            return new QuestProgress(updated);
        }
    }
}
