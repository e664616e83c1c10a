package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Persisted downed state of a character, with a flag for whether it is headless.
 */
public record DownedState(boolean downed, boolean headless) {

    public static final DownedState EMPTY = new DownedState(false, false);

    /**
     * Missing fields default to false, so data saved without a field still decodes.
     */
    public static final Codec<DownedState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("downed",    false).forGetter(DownedState::downed),
            Codec.BOOL.optionalFieldOf("headless",  false).forGetter(DownedState::headless)
    ).apply(i, DownedState::new));

    /**
     * Keeps the downed value and replaces only headless.
     */
    public DownedState withHeadless(boolean v) { return new DownedState(downed, v); }
}
