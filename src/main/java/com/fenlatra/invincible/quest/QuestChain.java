package com.fenlatra.invincible.quest;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

/**
 * The quest-offering state machine. Pure (no Minecraft), so it can be
 * unit-tested.
 */
public final class QuestChain {

    private QuestChain() {}

    /** The chain shape of one quest — enough to walk it without firing any code. */
    public record Link(@Nullable String prerequisite, @Nullable String unlocks) {}

    /**
     * The quest to offer NEXT, given where the player already is: walks the
     * chain from {@code entry} past quests the player already holds or has
     * completed.
     */
    @Nullable
    public static String nextOfferable(@Nullable String entry,
                                       Function<String, Link> links,
                                       Predicate<String> active,
                                       Predicate<String> completed) {
        return nextOfferable(entry, links, active, completed, id -> true);
    }

    /**
     * {@link #nextOfferable} with one more precondition a quest can carry: its
     * own availability.
     */
    @Nullable
    public static String nextOfferable(@Nullable String entry,
                                       Function<String, Link> links,
                                       Predicate<String> active,
                                       Predicate<String> completed,
                                       Predicate<String> available) {
        Set<String> visited = new HashSet<>();
        // Each step follows the current quest's unlocks link; a null link ends the walk with
        // nothing to offer.
        for (String id = entry; id != null; ) {
            // A revisited id means the unlocks links loop, so nothing is offered rather than
            // looping forever.
            if (!visited.add(id)) return null; // a cycle — never offer
            Link link = links.apply(id);
            if (link == null) return null; // an absent quest ends the chain
            if (active.test(id) || completed.test(id)) {
                id = link.unlocks(); // the player holds it — keep walking
                continue;
            }
            // Only the first quest the player does not hold is judged; if it is locked or
            // unavailable, nothing later on the chain is offered.
            boolean unlocked = link.prerequisite() == null || completed.test(link.prerequisite());
            return unlocked && available.test(id) ? id : null;
        }
        return null;
    }

    /**
     * Whether a quest is ANYWHERE on the chain reachable from {@code entry}
     * through {@code unlocks} links, not just the point the chain begins at.
     */
    public static boolean contains(@Nullable String entry, String id, Function<String, Link> links) {
        Set<String> visited = new HashSet<>();
        String current = entry;
        // The visited set stops the walk at a cycle, which then returns false.
        while (current != null && visited.add(current)) {
            if (current.equals(id)) return true;
            Link link = links.apply(current);
            if (link == null) return false;
            current = link.unlocks();
        }
        return false;
    }
}
