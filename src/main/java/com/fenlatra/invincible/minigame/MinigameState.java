package com.fenlatra.invincible.minigame;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The record kept against a player for one day's budget.
 *
 * <p>A count tagged with the day it counts, so the previous day's count reads as zero and is
 * overwritten as soon as a session is credited on a new day.
 *
 * @param day which day the count is for
 * @param sessionsUsed sessions credited on that day
 */
public record MinigameState(long day, int sessionsUsed) {
    /**
     * Day -1 never equals a real day, so an empty state reads as no sessions used.
     */
    public static final MinigameState EMPTY = new MinigameState(-1, 0);

    public static final Codec<MinigameState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.optionalFieldOf("day", -1L).forGetter(MinigameState::day),
            Codec.INT.optionalFieldOf("sessionsUsed", 0).forGetter(MinigameState::sessionsUsed)
    ).apply(instance, MinigameState::new));

    /** Sessions credited on {@code today}. A new day reads as none used. */
    public int usedOn(long today) {
        return MinigameRules.sessionsUsedOn(today, day, sessionsUsed);
    }

    /** This with one more session credited on {@code today}. */
    public MinigameState withSessionUsed(long today) {
        // On a new day usedOn is 0, so the count restarts at 1 and the day tag moves to today.
        return new MinigameState(today, usedOn(today) + 1);
    }
}
