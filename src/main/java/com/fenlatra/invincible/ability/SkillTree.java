package com.fenlatra.invincible.ability;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Immutable per-character skill tree definition.
 */
public record SkillTree(
        /** Identifier of the character this tree belongs to. */
        String characterId,
        /** Ordered list of nodes. */
        List<SkillNode> nodes,
        /** Cost multiplier for this tree. */
        int costMultiplier
) {
    /** Convenience: build a lookup map from node id → node. */
    public Map<String, SkillNode> nodeMap() {
        // Collectors.toMap throws IllegalStateException if two nodes share an id, so ids must be
        // unique within a tree.
        return nodes.stream().collect(Collectors.toMap(SkillNode::id, Function.identity()));
    }

    public boolean containsNode(String nodeId) {
        // Linear scan; a null nodeId never matches.
        return nodes.stream().anyMatch(n -> n.id().equals(nodeId));
    }
}
