package com.fenlatra.invincible.suit.adapt;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * What the jacket's AI can be exposed to: a block mined, damage taken, a creature killed, or time
 * spent in a place.
 */
public enum ExposureType {
    BLOCK_MINED,
    DAMAGE_TAKEN,
    KILLED,
    TICKS_IN;

    /** The type with this name, in any case; null when there is none. */
    @Nullable
    public static ExposureType byName(String name) {
        try {
            // Locale.ROOT keeps the case folding the same on every system locale. A null name
            // throws here rather than returning null.
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
