/*
 * Holds the unlocked passive IDs as a set. The codec saves that set as a string list, and
 * withPassive and withoutPassive return new states built on copies, leaving the receiver
 * untouched.
 */
package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Set of passive perk IDs the player has unlocked.
 * Passives are boolean states — either unlocked or not.
 */
public record PlayerPassiveState(Set<String> unlockedPassives) {

    public static final PlayerPassiveState EMPTY = new PlayerPassiveState(Set.of());

    /**
     * Decoding turns the list into a HashSet, so duplicate IDs collapse and list order is not
     * kept.
     */
    public static final Codec<PlayerPassiveState> CODEC = Codec.STRING
            .listOf()
            .xmap(
                    list -> new PlayerPassiveState(new HashSet<>(list)),
                    state -> new ArrayList<>(state.unlockedPassives)
            );

    public boolean hasPassive(String id) {
        return unlockedPassives.contains(id);
    }

    public PlayerPassiveState withPassive(String id) {
        Set<String> next = new HashSet<>(unlockedPassives);
        next.add(id);
        return new PlayerPassiveState(next);
    }

    /**
     * Removing an ID that is absent still yields a new state equal to this one.
     */
    public PlayerPassiveState withoutPassive(String id) {
        Set<String> next = new HashSet<>(unlockedPassives);
        next.remove(id);
        return new PlayerPassiveState(next);
    }
}
