/*
 * Holds one player's forge reserve as an immutable record: energy, matter, the analysed item IDs
 * and at most eight favorite IDs. The compact constructor normalises every instance, and each with
 * method builds a new one through it, so the limits hold after any change. CODEC reads missing
 * fields as zero or empty.
 */
package com.fenlatra.invincible.matter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A player's matter reservoir: energy and matter (stock of UM), plus the
 * analysed item IDs and the favorites list.
 *
 * @param analysed item IDs the player has analysed
 */
public record MatterState(long energy, long matter, Set<String> analysed, List<String> favorites) {

    /** The fixed size of the favorites list. */
    public static final int FAVORITE_SLOTS = 8;

    public static final MatterState EMPTY = new MatterState(0, 0, Set.of(), List.of());

    /**
     * Serialised as a plain string list; decoding fills a LinkedHashSet so the saved order is
     * kept, and encoding copies the set back into a list.
     */
    private static final Codec<Set<String>> ANALYSED_CODEC =
            Codec.STRING.listOf().xmap(LinkedHashSet::new, List::copyOf);

    public static final Codec<MatterState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("energy").orElse(0L).forGetter(MatterState::energy),
            Codec.LONG.fieldOf("matter").orElse(0L).forGetter(MatterState::matter),
            ANALYSED_CODEC.fieldOf("analysed").orElse(Set.of()).forGetter(MatterState::analysed),
            Codec.STRING.listOf().fieldOf("favorites").orElse(List.of()).forGetter(MatterState::favorites)
    ).apply(instance, MatterState::new));

    public MatterState {
        // Negative amounts are clamped to zero: withEnergy(-5) stores 0.
        energy = Math.max(0, energy);
        matter = Math.max(0, matter);
        // Copied into an ordered, unmodifiable set, so later changes to the caller's set do not
        // reach the record.
        analysed = Collections.unmodifiableSet(new LinkedHashSet<>(analysed));
        // A list longer than eight is cut to its first eight entries, so a list of 10 keeps
        // indexes 0–7; List.copyOf rejects null entries with a NullPointerException.
        favorites = favorites.size() > FAVORITE_SLOTS
                ? List.copyOf(favorites.subList(0, FAVORITE_SLOTS))
                : List.copyOf(favorites);
    }

    public boolean hasAnalysed(String itemId) {
        return analysed.contains(itemId);
    }

    public MatterState withEnergy(long newEnergy) {
        return new MatterState(newEnergy, matter, analysed, favorites);
    }

    public MatterState withMatter(long newMatter) {
        return new MatterState(energy, newMatter, analysed, favorites);
    }

    public MatterState withAnalysed(Set<String> newAnalysed) {
        return new MatterState(energy, matter, newAnalysed, favorites);
    }

    public MatterState withFavorites(List<String> newFavorites) {
        return new MatterState(energy, matter, analysed, newFavorites);
    }
}
