package com.fenlatra.invincible.suit.adapt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The agent's memory of lived exposures. An immutable value attached to the
 * suit: counters of what has been lived through, and the adaptations already
 * unlocked and announced. All updates return new instances.
 */
public record AdaptationState(
        Map<String, Long> counters,
        Set<String> unlocked,
        Set<String> announced
) {

    public AdaptationState {
        // Copies make the record immutable even when a caller passes a mutable map or set; empty
        // inputs share the single empty constants.
        counters = counters.isEmpty() ? Map.of() : Map.copyOf(counters);
        unlocked = unlocked.isEmpty() ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(unlocked));
        announced = announced.isEmpty() ? Set.of() : Set.copyOf(announced);
    }

    public static final AdaptationState EMPTY =
            new AdaptationState(Map.of(), Set.of(), Set.of());

    /**
     * Sets travel as lists so insertion order survives a save and load; decoding into a
     * LinkedHashSet keeps it.
     */
    private static final Codec<Set<String>> ORDERED_SET =
            Codec.STRING.listOf().xmap(LinkedHashSet::new, ArrayList::new);

    /**
     * Each field falls back to empty when absent, so older or partial data still decodes.
     */
    public static final Codec<AdaptationState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.unboundedMap(Codec.STRING, Codec.LONG).fieldOf("counters")
                    .orElse(Map.of()).forGetter(AdaptationState::counters),
            ORDERED_SET.fieldOf("unlocked").orElse(Set.of()).forGetter(AdaptationState::unlocked),
            ORDERED_SET.fieldOf("announced").orElse(Set.of()).forGetter(AdaptationState::announced)
    ).apply(inst, AdaptationState::new));

    /** What has been lived through under this counter key. */
    public long counter(String key) {
        return counters.getOrDefault(key, 0L);
    }

    public boolean has(String adaptationId) {
        return unlocked.contains(adaptationId);
    }

    public boolean hasAnnounced(String counterKey) {
        return announced.contains(counterKey);
    }

    public AdaptationState plus(String key, long amount) {
        // Zero or negative amounts return the same instance, so counters never go down.
        if (amount <= 0) {
            return this;
        }
        Map<String, Long> next = new HashMap<>(counters);
        // Adds to an existing counter or starts it at the amount; repeated calls accumulate.
        next.merge(key, amount, Long::sum);
        return new AdaptationState(next, unlocked, announced);
    }

    public AdaptationState withUnlocked(String adaptationId) {
        // Returning this on a duplicate lets callers compare by reference to spot a change.
        if (unlocked.contains(adaptationId)) {
            return this;
        }
        Set<String> next = new LinkedHashSet<>(unlocked);
        next.add(adaptationId);
        return new AdaptationState(counters, next, announced);
    }

    public AdaptationState withAnnounced(String counterKey) {
        if (announced.contains(counterKey)) {
            return this;
        }
        Set<String> next = new LinkedHashSet<>(announced);
        next.add(counterKey);
        return new AdaptationState(counters, unlocked, next);
    }

    /** How much more exposure an adaptation needs before it lands. */
    public long remainingFor(Adaptation adaptation) {
        // Clamped at 0 once the counter passes the threshold: needing 100 with 130 lived gives 0,
        // not -30.
        return Math.max(0, adaptation.exposure().amount() - counter(adaptation.counterKey()));
    }

    public List<String> unlockedInOrder() {
        // Order follows the stored set, which the constructor copies in insertion order, so it
        // keeps unlock order.
        return new ArrayList<>(unlocked);
    }
}
