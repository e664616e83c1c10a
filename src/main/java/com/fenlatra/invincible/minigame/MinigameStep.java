package com.fenlatra.invincible.minigame;

/**
 * One step of a challenge: a beat of a cadence drill, or one entry of a sequence to recall.
 *
 * @param at ticks after the challenge was issued (cadence), or the step's index (sequence)
 * @param direction 0 up, 1 left, 2 down, 3 right
 */
public record MinigameStep(int at, int direction) {

    /** True for the four directions, 0 to 3. */
    public static boolean isDirection(int value) {
        // Anything outside 0–3, such as -1 or 4, is not a direction.
        return value >= 0 && value <= 3;
    }
}
