package com.fenlatra.invincible.robot;

import com.mojang.serialization.Codec;

/**
 * Where one of a robot's armours is.
 *
 * Stored as its enum name, so persisted fleets do not shift when constants
 * are added or reordered.
 */
public enum ArmorState {
    /** Out in the world. */
    DEPLOYED,
    /** On the robot's body. */
    WORN,
    /** Stored away: cannot be piloted or blown up. */
    STORED;

    /**
     * valueOf throws on an unknown name, so renaming a constant breaks fleets that are already
     * saved.
     */
    public static final Codec<ArmorState> CODEC = Codec.STRING.xmap(ArmorState::valueOf, Enum::name);
}
