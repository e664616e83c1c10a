package com.fenlatra.invincible.character.identity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Wall-clock time each player was last witnessed acting in public. Held in memory only and cleared on
 * logout.
 */
public final class RecognitionTracker {

    /** Marker for a player who has not been seen. */
    public static final long NEVER = Long.MIN_VALUE;

    /**
     * A plain HashMap with no locking; all access must stay on the server thread.
     */
    private static final Map<UUID, Long> LAST_SEEN = new HashMap<>();

    private RecognitionTracker() {
    }

    public static void markSeen(UUID player, long nowMs) {
        LAST_SEEN.put(player, nowMs);
    }

    /** {@link #NEVER} for anyone who has not been seen. */
    public static long lastSeen(UUID player) {
        return LAST_SEEN.getOrDefault(player, NEVER);
    }

    public static void forget(UUID player) {
        LAST_SEEN.remove(player);
    }

    /**
     * Drops entries older than the window, so the map does not keep growing.
     */
    public static void prune(long nowMs, long windowMs) {
        // Uses the same window as withinWindow but with a strict comparison, so entries still
        // inside the window are never dropped.
        LAST_SEEN.values().removeIf(at -> nowMs - at > windowMs);
    }
}
