package com.fenlatra.invincible.training;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Window over target UUIDs to discourage farming the same mob.
 *
 * <p>Two tiers:
 * <ul>
 *   <li>Hits 1–20: {@code 1.0} (full XP)</li>
 *   <li>Hits 21–40: {@code 0.25} (diminishing)</li>
 *   <li>Hits 41+: {@code 0.0} (no XP — farmed-mob lockout)</li>
 * </ul>
 *
 * <p>A target's counter resets once 5 minutes have passed since its
 * window opened. Persistence is in-memory (per-instance), so after a
 * server restart training resumes from full XP.
 */
public final class RepeatTargetTracker {

    /** 5 minutes in ms. */
    private static final long WINDOW_MS = 5L * 60_000L;
    private static final int SOFT_CAP = 20;
    private static final int HARD_CAP = 40;

    /**
     * Plain HashMap: callers must use one thread, normally the server thread.
     */
    private final Map<UUID, Window> windows = new HashMap<>();

    /** Returns the XP multiplier for the next hit on {@code target}. */
    public double multiplierFor(UUID target, long nowMs) {
        Window window = windows.get(target);
        // Strictly greater: a hit exactly WINDOW_MS after the window opened still counts in the
        // old window.
        if (window == null || nowMs - window.startedMs > WINDOW_MS) {
            window = new Window(nowMs);
            windows.put(target, window);
        }
        // The count rises before the tier check, so the first hit is 1; lockout hits keep counting
        // until the window expires.
        window.count++;
        if (window.count <= SOFT_CAP) return 1.0;
        if (window.count <= HARD_CAP) return 0.25;
        return 0.0;
    }

    /** Periodic prune of expired windows; call from a server tick. */
    public void prune(long nowMs) {
        // Uses the same expiry rule as multiplierFor, so pruning never drops a window that is
        // still live.
        windows.entrySet().removeIf(e -> nowMs - e.getValue().startedMs > WINDOW_MS);
    }

    private static final class Window {
        private final long startedMs;
        private int count;

        private Window(long startedMs) {
            this.startedMs = startedMs;
        }
    }
}
