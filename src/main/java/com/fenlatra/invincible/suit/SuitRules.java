package com.fenlatra.invincible.suit;

import java.util.EnumSet;
import java.util.Set;

/**
 * The deploy/retract rules as pure functions.
 *
 * <p>Dropping the torso dematerialises the whole jacket.
 *
 * <ul>
 *   <li><b>No vacuum:</b> any single piece retracts freely.
 *   <li><b>Planetary vacuum:</b> no piece may be retracted while the helmet is up, and running
 *       dry leaves the suit as it is.
 * </ul>
 */
public final class SuitRules {

    private SuitRules() {}

    /** May {@code part} fold back from {@code current} in this atmosphere? */
    public static boolean mayRetract(SuitPart part, Set<SuitPart> current, boolean planetaryVacuum) {
        // Outside vacuum the current set does not matter at all.
        if (!planetaryVacuum) return true;
        // In vacuum, the helmet must be folded before any piece can leave.
        return !current.contains(SuitPart.HELMET);
    }

    /**
     * The deployed set after toggling {@code part}: torso-centric. Deploying a piece brings the
     * torso too. Retracting the torso dematerialises everything; retracting any other piece leaves
     * the rest in place. The result is the empty set when every piece is folded back.
     */
    public static Set<SuitPart> afterToggling(SuitPart part, Set<SuitPart> current, boolean deploying) {
        // EnumSet.copyOf throws on an empty plain collection, so the empty case starts fresh.
        Set<SuitPart> next = current.isEmpty() ? EnumSet.noneOf(SuitPart.class) : EnumSet.copyOf(current);
        if (deploying) {
            next.add(SuitPart.TORSO);
            next.add(part);
        } else {
            // Torso removal clears every piece, even pieces not named by the toggle.
            if (part == SuitPart.TORSO) next.clear();
            else next.remove(part);
        }
        // Returns an immutable set either way; callers must not modify the result.
        return next.isEmpty() ? Set.of() : Set.copyOf(next);
    }

    /** What survives the energy running out: nothing, unless in vacuum, where everything stays. */
    public static Set<SuitPart> afterRunningDry(Set<SuitPart> current, boolean planetaryVacuum) {
        // In vacuum the very same set is handed back, with no copy.
        return planetaryVacuum ? current : Set.of();
    }

    /**
     * The double-tap toggle: all four pieces if none is worn, otherwise nothing. Refused (returns
     * {@code current} unchanged) in vacuum while the helmet is up.
     */
    public static Set<SuitPart> afterTapping(Set<SuitPart> current, boolean planetaryVacuum) {
        // An empty set means nothing is worn, so the tap brings out all four pieces at once.
        if (current.isEmpty()) return Set.copyOf(EnumSet.allOf(SuitPart.class));
        // Outside vacuum, or with the helmet down, any worn set collapses to nothing.
        return planetaryVacuum && current.contains(SuitPart.HELMET) ? current : Set.of();
    }
}
