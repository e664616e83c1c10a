package com.fenlatra.invincible.ability;

import java.util.List;

/**
 * A single node in a character's skill tree.
 */
public record SkillNode(
        /** Unique identifier within the tree. */
        String id,
        /** Display name of the node. */
        String name,
        /** Node IDs that must be unlocked before this node can be selected. */
        List<String> prerequisites,
        /** Ability ID granted when this node is selected. Null/empty if none. */
        String abilityId
) {
    /**
     * Null and "" both mean the node grants no ability.
     */
    public boolean hasAbility() {
        return abilityId != null && !abilityId.isEmpty();
    }
}
