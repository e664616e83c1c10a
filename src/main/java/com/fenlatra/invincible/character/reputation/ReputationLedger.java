package com.fenlatra.invincible.character.reputation;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Transient bookkeeping against reputation farming: rolling windows that diminish the credit of
 * repeated acts per {@link ReputationAct.Category}, a cap on collateral per window, and a
 * per-civilian cooldown on counted hurts.
 * <p>
 * Nothing here is thread-safe by itself.
 *
 * @see ReputationAct.Category
 */
public final class ReputationLedger {

    /** Length of one rolling tally window. */
    public static final long WINDOW_MS = 5L * 60L * 1000L;

    /** Most collateral acts counted within one window. */
    public static final int COLLATERAL_CAP = 10;

    /** Minimum spacing between counted hurts of one civilian. */
    public static final long HURT_COOLDOWN_MS = 60L * 1000L;

    /** Credit fraction for acts between a category's soft and hard cap. */
    private static final double SOFT_CAPPED = 0.25;

    /** One rolling tally. */
    private static final class Window {
        private final long startedMs;
        private int amount;

        private Window(long startedMs) {
            this.startedMs = startedMs;
        }

        private boolean expired(long nowMs) {
            // Strictly greater than, so at exactly WINDOW_MS after the start the window still
            // counts.
            return nowMs - startedMs > WINDOW_MS;
        }
    }

    private final Map<ReputationAct.Category, Window> counted = new EnumMap<>(ReputationAct.Category.class);
    private final Map<UUID, Long> hurtAt = new HashMap<>();
    private Window collateral;

    /**
     * The fraction of an act's credit it earns now: 1.0 up to the category's soft cap, a quarter
     * up to the hard cap, nothing beyond — and the act is tallied either way. Categories without a
     * hard cap return 1.0 without a tally.
     */
    public double creditFor(ReputationAct act, long nowMs) {
        ReputationAct.Category category = act.category();
        if (category.hardCap() <= 0) {
            return 1.0;
        }
        // An expired window is replaced, not reset, so the tally restarts at 1 for the act that
        // triggers the rollover.
        Window window = counted.compute(category, (key, existing) -> existing == null || existing.expired(nowMs)
                ? new Window(nowMs) : existing);
        // The tally is counted before the checks, so the softCap-th act itself still earns full
        // credit.
        window.amount++;
        if (window.amount <= category.softCap()) {
            return 1.0;
        }
        if (window.amount <= category.hardCap()) {
            return SOFT_CAPPED;
        }
        return 0.0;
    }

    /**
     * How many acts of collateral the current window still accepts, at most {@code wanted}; the
     * allowed count is recorded against the window.
     */
    public int collateralAllowance(int wanted, long nowMs) {
        if (wanted <= 0) {
            return 0;
        }
        if (collateral == null || collateral.expired(nowMs)) {
            collateral = new Window(nowMs);
        }
        // The result can be negative if the tally ever exceeds the cap; that case is caught just
        // below.
        int allowed = Math.min(wanted, COLLATERAL_CAP - collateral.amount);
        if (allowed <= 0) {
            return 0;
        }
        // Only the granted count is tallied. With 8 already used and 5 wanted, 2 are allowed and
        // the tally reaches 10.
        collateral.amount += allowed;
        return allowed;
    }

    /**
     * Whether {@code victim}'s hurt counts as their first within the cooldown — tracked per
     * civilian, not globally.
     */
    public boolean firstHurtOf(UUID victim, long nowMs) {
        Long last = hurtAt.get(victim);
        // A refused hurt does not refresh the timestamp, so the cooldown runs from the last
        // counted hurt.
        if (last != null && nowMs - last < HURT_COOLDOWN_MS) {
            return false;
        }
        // Only counted hurts refresh the timestamp.
        hurtAt.put(victim, nowMs);
        return true;
    }

    /**
     * Drops expired tallies and spent cooldowns.
     */
    public void prune(long nowMs) {
        // Tallies whose window has expired would be replaced on their next use anyway; pruning
        // only frees the map entries.
        counted.values().removeIf(window -> window.expired(nowMs));
        if (collateral != null && collateral.expired(nowMs)) {
            collateral = null;
        }
        hurtAt.values().removeIf(at -> nowMs - at > HURT_COOLDOWN_MS);
    }

    public boolean isEmpty() {
        return counted.isEmpty() && collateral == null && hurtAt.isEmpty();
    }
}
