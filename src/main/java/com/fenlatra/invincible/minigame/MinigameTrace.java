package com.fenlatra.invincible.minigame;

import java.util.List;

/**
 * What the player actually did, as timed as the client could make it.
 *
 * <p>The server compares these inputs against the {@linkplain MinigameChallenge challenge} they
 * were answering.
 *
 * @param inputs the inputs in the order they happened, each stamped with the tick it happened on
 */
public record MinigameTrace(List<MinigameTrace.Input> inputs) {

    /**
     * One input, stamped with the tick it happened on.
     *
     * @param tick the game tick it happened on
     * @param value a {@link MinigameStep direction}
     */
    public record Input(long tick, int value) {
    }

    /**
     * An empty trace passes plausibility but scores zero in both games.
     */
    public static MinigameTrace empty() {
        return new MinigameTrace(List.of());
    }
}
