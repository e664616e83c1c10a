/*
 * Maps the Overworld's elapsed game time, in whole 24000-tick days, to an invasion difficulty,
 * then derives each wave's mob count and the wave limit from it.
 */
package com.fenlatra.invincible.event;

import net.minecraft.server.level.ServerLevel;

public class DifficultyScaler {

    public enum InvasionDifficulty { EASY, MEDIUM, HARD }

    public static InvasionDifficulty getDifficulty(ServerLevel level) {
        long days = level.getGameTime() / 24000L;
        if (days < 30) return InvasionDifficulty.EASY;
        if (days < 100) return InvasionDifficulty.MEDIUM;
        return InvasionDifficulty.HARD;
    }

    public static int getMobCountForWave(int waveNumber, InvasionDifficulty difficulty) {
        // Wave 1 gives base 8, so 6 on easy, 8 on medium and 11 on hard; the easy floor of 3 only
        // matters for wave 0.
        int base = 5 + (waveNumber * 3);
        return switch (difficulty) {
            case EASY -> Math.max(3, base - 2);
            case MEDIUM -> base;
            case HARD -> base + 3;
        };
    }

    public static int getMaxWaves(InvasionDifficulty difficulty) {
        return switch (difficulty) {
            case EASY -> 3;
            case MEDIUM -> 5;
            case HARD -> 7;
        };
    }
}
