package com.fenlatra.invincible.character.downed;

/**
 * The buckets a Pulse's target is sorted into for {@link PulseRules}.
 */
public enum PulseTarget {
    /**
     * resolve switches over every constant, so a new bucket must be added there too.
     */
    HOSTILE,
    BOSS,
    PASSIVE,
    PLAYER
}
