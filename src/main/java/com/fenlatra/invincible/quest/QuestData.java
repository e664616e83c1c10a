package com.fenlatra.invincible.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public record QuestData(
        String id,
        String name,
        String description,
        Optional<String> prerequisiteQuestId,
        List<Objective> objectives,
        Reward reward,
        boolean encounter,
        /** Present for quests with a real clock. Absent means open-ended. */
        Optional<Limit> limit,
        Optional<Failure> failure,
        /** Condition deciding whether the quest can be offered. */
        Optional<String> available,
        /** A repeatable contract that can appear on the daily board. */
        boolean repeatable
) {
    public static final Codec<QuestData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(QuestData::id),
            Codec.STRING.fieldOf("name").forGetter(QuestData::name),
            Codec.STRING.fieldOf("description").forGetter(QuestData::description),
            Codec.STRING.optionalFieldOf("prerequisite").forGetter(QuestData::prerequisiteQuestId),
            Objective.CODEC.listOf().fieldOf("objectives").forGetter(QuestData::objectives),
            Reward.CODEC.fieldOf("reward").forGetter(QuestData::reward),
            Codec.BOOL.optionalFieldOf("encounter", false).forGetter(QuestData::encounter),
            Limit.CODEC.optionalFieldOf("limit").forGetter(QuestData::limit),
            Failure.CODEC.optionalFieldOf("failure").forGetter(QuestData::failure),
            Codec.STRING.optionalFieldOf("available").forGetter(QuestData::available),
            Codec.BOOL.optionalFieldOf("repeatable", false).forGetter(QuestData::repeatable)
    ).apply(instance, QuestData::new));

    public enum ObjectiveType {
        KILL, COLLECT, TALK_TO, REACH_LOCATION, CRAFT, USE_ABILITY,
        DELIVER,
        PROTECT,
        SURVIVE,
        REPEL_WAVE,
        REACH_TIER;

        // Read case-insensitively, written as the constant's name.
        public static final Codec<ObjectiveType> CODEC =
                Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), Enum::name);
    }

    /** An item stack given as part of a reward. */
    public record ItemReward(String itemId, int count) {
        public static final Codec<ItemReward> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("item").forGetter(ItemReward::itemId),
                Codec.INT.optionalFieldOf("count", 1).forGetter(ItemReward::count)
        ).apply(instance, ItemReward::new));
    }

    /**
     * A hard ceiling on a quest, in game ticks. Absent, the quest never expires.
     */
    public record Limit(int ticks) {
        public static final Codec<Limit> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(1, Integer.MAX_VALUE).fieldOf("ticks").forGetter(Limit::ticks)
        ).apply(instance, Limit::new));
    }

    /**
     * What failing this quest costs.
     *
     * @param reputation   reputation lost on failure
     * @param retryAfterDays in-game days before it may be taken again — 0 = at once
     */
    public record Failure(int reputation, int retryAfterDays) {
        public static final Codec<Failure> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("reputation", 0).forGetter(Failure::reputation),
                Codec.intRange(0, 10000).optionalFieldOf("retryAfterDays", 0).forGetter(Failure::retryAfterDays)
        ).apply(i, Failure::new));
    }

    public record Objective(
            ObjectiveType type,
            String target,
            int count,
            String description,
            /**
             * The objective's stable identity that progress is keyed against.
             * Empty means the objective's position is used instead.
             */
            Optional<String> id
    ) {
        public static final Codec<Objective> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ObjectiveType.CODEC.fieldOf("type").forGetter(Objective::type),
                Codec.STRING.fieldOf("target").forGetter(Objective::target),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Objective::count),
                Codec.STRING.fieldOf("description").forGetter(Objective::description),
                Codec.STRING.optionalFieldOf("id").forGetter(Objective::id)
        ).apply(instance, Objective::new));
    }

    /** The id an objective's progress is tracked under. */
    public String objectiveId(int index) {
        // Without an explicit id the position is used, so objective 2 is tracked as "2";
        // reordering such objectives moves saved progress onto different ones.
        return objectives.get(index).id().orElse(String.valueOf(index));
    }

    /** Every objective's tracking id, in order. */
    public List<String> objectiveIds() {
        List<String> ids = new ArrayList<>(objectives.size());
        // Ids come out in definition order, which startQuest keeps when seeding zeros.
        for (int i = 0; i < objectives.size(); i++) ids.add(objectiveId(i));
        return ids;
    }

    public record Reward(
            int xp,
            List<ItemReward> items,
            Optional<String> unlocksQuestId,
            int reputation
    ) {
        public static final Codec<Reward> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("xp", 0).forGetter(Reward::xp),
                ItemReward.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(Reward::items),
                Codec.STRING.optionalFieldOf("unlocksQuest").forGetter(Reward::unlocksQuestId),
                Codec.INT.optionalFieldOf("reputation", 0).forGetter(Reward::reputation)
        ).apply(instance, Reward::new));
    }
}
