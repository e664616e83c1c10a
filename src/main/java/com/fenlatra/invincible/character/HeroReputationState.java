package com.fenlatra.invincible.character;

import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A hero's reputation, kept as a whole number between {@link #MIN} and
 * {@link #MAX}, together with the day of the last recorded act.
 */
public record HeroReputationState(int reputation, long lastActDay) {

    /** Neutral reputation and no recorded act. */
    public static final HeroReputationState EMPTY = new HeroReputationState(0, -1);

    public static final int MIN = -1000;
    public static final int MAX = 1000;

    public static final Codec<HeroReputationState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("reputation", 0)
                    .forGetter(HeroReputationState::reputation),
            Codec.LONG.optionalFieldOf("lastActDay", -1L)
                    .forGetter(HeroReputationState::lastActDay)
    ).apply(i, HeroReputationState::new));

    public HeroReputationState withAct(int delta, long day) {
        // reputation plus delta is computed in int, so a delta near the int limits can overflow
        // before clamping.
        return new HeroReputationState(clamp(reputation + delta), day);
    }

    public HeroReputationState settled(int newReputation, long day) {
        return new HeroReputationState(clamp(newReputation), day);
    }

    private static int clamp(int value) {
        return Math.max(MIN, Math.min(MAX, value));
    }

    /**
     * The reputation scaled to \u22121..1.
     */
    public float normalized() {
        // Divided by MAX, so MIN gives exactly -1 because the range is symmetric.
        return reputation / (float) MAX;
    }

    public ReputationTier tier() {
        return ReputationTier.of(reputation);
    }
}
