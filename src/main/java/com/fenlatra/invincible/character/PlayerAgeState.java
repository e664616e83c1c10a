/*
 * Immutable player age, where the age in years is derived from total ticks played at 120,000 ticks
 * per year; new players start at 18 years, which is 2,160,000 ticks. The age also maps to a power
 * tier.
 */
package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record PlayerAgeState(int ageYears, long ticksPlayed) {
    public static final long TICKS_PER_YEAR = 120_000L;
    public static final int START_AGE = 18;
    public static final PlayerAgeState EMPTY = new PlayerAgeState(START_AGE, START_AGE * TICKS_PER_YEAR);
    public static final Codec<PlayerAgeState> CODEC = RecordCodecBuilder.create(inst -> inst.group(Codec.INT.optionalFieldOf("ageYears", START_AGE).forGetter(PlayerAgeState::ageYears), Codec.LONG.optionalFieldOf("ticksPlayed", START_AGE * TICKS_PER_YEAR).forGetter(PlayerAgeState::ticksPlayed)).apply(inst, PlayerAgeState::new));

    /**
     * The age is recomputed from the new tick total instead of being incremented, so adding
     * 120,000 to 2,160,000 ticks gives 2,280,000 ticks and age 19.
     */
    public PlayerAgeState withIncrementedTicks(long additionalTicks) {
        long newTicks = this.ticksPlayed + additionalTicks;
        int newAge = (int)(newTicks / TICKS_PER_YEAR);
        return new PlayerAgeState(newAge, newTicks);
    }

    /**
     * True only when the tick total lands exactly on a year boundary, so a step that jumps past
     * the boundary goes unseen.
     */
    public boolean justGainedYear() {
        return this.ticksPlayed % TICKS_PER_YEAR == 0L && this.ticksPlayed > 0L;
    }

    public int getAgeYears() {
        return this.ageYears;
    }

    /**
     * Under 10 gives tier 0, 10–49 gives 1, 50–199 gives 2, 200–499 gives 3, and 500 or more gives
     * 4; the starting age of 18 is tier 1.
     */
    public int getViltrumitePowerTier() {
        if (this.ageYears < 10) return 0;
        if (this.ageYears < 50) return 1;
        if (this.ageYears < 200) return 2;
        return this.ageYears < 500 ? 3 : 4;
    }
}
