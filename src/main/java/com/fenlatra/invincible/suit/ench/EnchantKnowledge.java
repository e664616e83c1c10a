package com.fenlatra.invincible.suit.ench;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * What the jacket has worked out about enchantments, as a small immutable value.
 *
 * <p>Two parallel maps, keyed by the enchantment's registry id:
 * <ul>
 *   <li>{@code uses} — accrued uses. Only <i>copiable</i> enchants ever appear here.</li>
 *   <li>{@code seen} — the highest level witnessed.</li>
 * </ul>
 * The resolved level comes from {@link EnchantRule#levelFrom} applied to both.
 *
 * <p>{@code disabled} is the player's switch-off layer: {@link #choosing selecting}
 * an enchantment never forgets anything, it just turns its conflicts off. The
 * <em>active</em> set is the known map minus whatever is disabled or loses to an
 * enabled conflicting enchant ({@link #activeLevels}).
 */
public record EnchantKnowledge(Map<String, Long> uses, Map<String, Integer> seen, Set<String> disabled) {

    public EnchantKnowledge {
        uses = uses.isEmpty() ? Map.of() : Map.copyOf(uses);
        seen = seen.isEmpty() ? Map.of() : Map.copyOf(seen);
        disabled = disabled.isEmpty() ? Set.of() : Set.copyOf(disabled);
    }

    public static final EnchantKnowledge EMPTY = new EnchantKnowledge(Map.of(), Map.of(), Set.of());

    private static final Codec<Set<String>> ORDERED_SET =
            Codec.STRING.listOf().xmap(LinkedHashSet::new, ArrayList::new);

    public static final Codec<EnchantKnowledge> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.unboundedMap(Codec.STRING, Codec.LONG).fieldOf("uses")
                    .orElse(Map.of()).forGetter(EnchantKnowledge::uses),
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("seen")
                    .orElse(Map.of()).forGetter(EnchantKnowledge::seen),
            ORDERED_SET.fieldOf("disabled").orElse(Set.of()).forGetter(EnchantKnowledge::disabled)
    ).apply(inst, EnchantKnowledge::new));

    /** Uses accrued toward this enchantment (0 if never worked). */
    public long uses(String enchantId) {
        return uses.getOrDefault(enchantId, 0L);
    }

    /** The highest level of this enchantment ever seen, or 0 if never seen. */
    public int highestSeen(String enchantId) {
        return seen.getOrDefault(enchantId, 0);
    }

    /**
     * Witness a held enchantment: for a <b>copiable</b> enchantment at a positive
     * level, counts one use and tracks the highest level seen; anything else is a
     * no-op.
     */
    public EnchantKnowledge observing(String enchantId, int level) {
        // Non-copiable ids and levels of 0 or below leave the state unchanged and return the same
        // instance.
        if (level <= 0 || !EnchantRule.copiable(enchantId)) {
            return this;
        }
        Map<String, Long> nextUses = new HashMap<>(uses);
        nextUses.merge(enchantId, 1L, Long::sum);
        Map<String, Integer> nextSeen = new HashMap<>(seen);
        // Only the highest level is kept; seeing Fortune II after III keeps III.
        nextSeen.merge(enchantId, level, Math::max);
        return new EnchantKnowledge(nextUses, nextSeen, disabled);
    }

    /**
     * Every enchantment with a resolved level above 0, enabled or not. The active
     * subset is {@link #activeLevels}.
     */
    public Map<String, Integer> knownLevels() {
        // A TreeMap gives sorted ids, which fixes iteration order for conflict resolution and
        // display.
        Map<String, Integer> known = new TreeMap<>();
        // Only ids with uses are considered, so a seen but never used enchantment is not known.
        uses.forEach((id, count) -> {
            int level = EnchantRule.levelFrom(count, highestSeen(id));
            if (level > 0) {
                known.put(id, level);
            }
        });
        return known;
    }

    /**
     * The enchantments that are actually working right now: the known ones minus
     * the player's disabled ones and those losing to an enabled conflicting
     * enchant. Empty unless the Faculty is installed.
     */
    public Map<String, Integer> activeLevels(boolean faculty) {
        // Without the Faculty nothing is active, whatever has been learned.
        if (!faculty) {
            return Map.of();
        }
        Map<String, Integer> known = knownLevels();
        Map<String, Integer> live = new TreeMap<>();
        for (Map.Entry<String, Integer> entry : known.entrySet()) {
            String id = entry.getKey();
            if (disabled.contains(id) || losesAConflict(id, known)) {
                continue;
            }
            live.put(id, entry.getValue());
        }
        return live;
    }

    /** True if a known, enabled conflicting enchantment has an id that sorts earlier. */
    private boolean losesAConflict(String id, Map<String, Integer> known) {
        for (String rival : EnchantRule.conflictsWith(id)) {
            // Ties go to the lexically earlier id, so between two enabled conflicting enchants
            // exactly one stays active.
            if (known.containsKey(rival) && !disabled.contains(rival)
                    && rival.compareTo(id) < 0) {
                return true;
            }
        }
        return false;
    }

    /** The effective level of one enchantment right now — 0 if off, disabled, or out-ranked. */
    public int activeLevel(String enchantId, boolean faculty) {
        return activeLevels(faculty).getOrDefault(enchantId, 0);
    }

    /**
     * Select <em>only</em> this enchantment: re-enables it and disables every
     * enchantment it conflicts with.
     */
    public EnchantKnowledge choosing(String enchantId) {
        // Removing before adding matters if an enchantment lists itself as a conflict: it then
        // stays disabled.
        Set<String> next = new LinkedHashSet<>(disabled);
        next.remove(enchantId);
        next.addAll(EnchantRule.conflictsWith(enchantId));
        return new EnchantKnowledge(uses, seen, next);
    }

    /** Toggle an enchantment off (idempotent). Re-enabling goes through {@link #choosing}. */
    public EnchantKnowledge disabling(String enchantId) {
        if (disabled.contains(enchantId)) {
            return this;
        }
        Set<String> next = new LinkedHashSet<>(disabled);
        next.add(enchantId);
        return new EnchantKnowledge(uses, seen, next);
    }

    /**
     * Uses still needed before this enchantment crosses to its next level, or 0 if
     * the next level would exceed the highest level ever seen.
     */
    public long remainingForNext(String enchantId) {
        int next = EnchantRule.levelFrom(uses(enchantId), highestSeen(enchantId)) + 1;
        // Levels never climb past the highest level seen, so reaching it ends progress at 0.
        if (next > highestSeen(enchantId)) {
            return 0;
        }
        // Clamped because uses can exceed the threshold of a level that levelFrom caps by highest
        // seen.
        return Math.max(0, EnchantRule.usesFor(next) - uses(enchantId));
    }

    /**
     * Accrue work toward an already-seen copiable enchantment; anything else is a
     * no-op.
     */
    public EnchantKnowledge working(String enchantId, long amount) {
        if (amount <= 0 || !EnchantRule.copiable(enchantId)) {
            return this;
        }
        // Work only builds on an enchantment already witnessed; without a seen level there is
        // nothing to climb toward.
        if (highestSeen(enchantId) <= 0) {
            return this;
        }
        Map<String, Long> nextUses = new HashMap<>(uses);
        nextUses.merge(enchantId, amount, Long::sum);
        return new EnchantKnowledge(nextUses, seen, disabled);
    }

    /** The seen enchantments that can still climb, soonest-to-its-next-level first. */
    public List<String> closestToNext(int limit) {
        if (limit <= 0) {
            return List.of();
        }
        // Ties in remaining uses are broken by id so the order is stable.
        return seen.keySet().stream()
                .filter(id -> remainingForNext(id) > 0)
                .sorted(Comparator.comparingLong(this::remainingForNext).thenComparing(Function.identity()))
                .limit(limit)
                .toList();
    }
}
