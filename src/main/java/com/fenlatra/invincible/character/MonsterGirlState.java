package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Whether a monster girl is transformed, and her aging stage, kept
 * between 0 and 5.
 */
public record MonsterGirlState(boolean transformed, int agingStage) {

    /** Not transformed, at the highest aging stage. */
    public static final MonsterGirlState EMPTY = new MonsterGirlState(false, 5);

    public static final Codec<MonsterGirlState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("transformed", false).forGetter(MonsterGirlState::transformed),
            Codec.INT.optionalFieldOf("agingStage", 5).forGetter(MonsterGirlState::agingStage)
    ).apply(i, MonsterGirlState::new));

    public MonsterGirlState withTransformed(boolean t) {
        return new MonsterGirlState(t, agingStage);
    }

    public MonsterGirlState withAgingStage(int s) {
        // Clamped to 0 to 5, so decrementing at 0 or incrementing at 5 leaves the stage unchanged.
        return new MonsterGirlState(transformed, Math.max(0, Math.min(5, s)));
    }

    public MonsterGirlState withDecrementedAge() {
        return withAgingStage(agingStage - 1);
    }

    public MonsterGirlState withIncrementedAge() {
        return withAgingStage(agingStage + 1);
    }

    /**
     * At aging stage 0 she can no longer transform.
     */
    public boolean canTransform() {
        return agingStage > 0;
    }
}
