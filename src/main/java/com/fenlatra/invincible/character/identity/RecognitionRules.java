package com.fenlatra.invincible.character.identity;

/**
 * Pure decisions behind whether a player is recognised as their hero persona, kept free of
 * {@code ServerPlayer}, player data and clocks.
 */
public final class RecognitionRules {

    private RecognitionRules() {
    }

    /**
     * Whether the player is recognised as their hero.
     *
     * @param maskEnabled  whether the identity mask feature is on; when off, everyone is recognised.
     * @param masked       whether something covers the player's face.
     * @param seenRecently whether the player was witnessed inside the recognition window.
     */
    public static boolean recognised(boolean maskEnabled, boolean masked, boolean seenRecently) {
        // Any single condition is enough; being seen recently exposes a player even while masked.
        return !maskEnabled || masked || seenRecently;
    }

    /**
     * Whether {@code lastSeenMs} still falls inside the window at instant {@code nowMs}.
     *
     * <p>{@link RecognitionTracker#NEVER} has to be treated as its own case: {@code nowMs - NEVER}
     * overflows a long to a negative number, which would read as "seen a moment ago".
     */
    public static boolean withinWindow(long lastSeenMs, long nowMs, long windowMs) {
        if (lastSeenMs == RecognitionTracker.NEVER) return false;
        // The window is inclusive: a player seen exactly windowMs ago is still recognised.
        return nowMs - lastSeenMs <= windowMs;
    }
}
