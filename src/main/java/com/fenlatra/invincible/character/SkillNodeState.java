/*
 * Holds unlocked skill-tree node IDs in an unmodifiable set copied at construction. The codec
 * saves it as a string list, and withNode returns a new state with one more ID.
 */
package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Persistent set of skill-tree node IDs the player has unlocked.
 */
public record SkillNodeState(Set<String> unlockedNodes) {

    /** Stores an immutable copy of the given set. */
    public SkillNodeState {
        // Set.copyOf throws NullPointerException for a null set or null element, and later changes
        // to the caller's set do not reach this record.
        unlockedNodes = Set.copyOf(unlockedNodes);
    }

    public static final SkillNodeState EMPTY = new SkillNodeState(Set.of());

    public static final Codec<SkillNodeState> CODEC = Codec.STRING
            .listOf()
            .xmap(
                    SkillNodeState::fromList,
                    state -> new ArrayList<>(state.unlockedNodes)
            );

    private static SkillNodeState fromList(List<String> nodes) {
        return new SkillNodeState(new HashSet<>(nodes));
    }


    public boolean hasNode(String nodeId) {
        return unlockedNodes.contains(nodeId);
    }

    public SkillNodeState withNode(String nodeId) {
        Set<String> next = new HashSet<>(unlockedNodes);
        next.add(nodeId);
        return new SkillNodeState(Set.copyOf(next));
    }
}
