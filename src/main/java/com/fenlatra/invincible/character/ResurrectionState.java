package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Persists the resurrection channel across ticks.
 *
 * <p>Ticked down in {@link ResurrectionSystem}; the state is reset when {@code timer} reaches zero.
 */
public record ResurrectionState(boolean resurrecting, int timer) {

    /**
     * Also the reset value once the timer runs out.
     */
    public static final ResurrectionState EMPTY = new ResurrectionState(false, 0);

    /**
     * Both fields are optional, so missing data decodes to EMPTY: not resurrecting, timer 0.
     */
    public static final Codec<ResurrectionState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("resurrecting", false).forGetter(ResurrectionState::resurrecting),
            Codec.INT.optionalFieldOf("timer", 0).forGetter(ResurrectionState::timer)
    ).apply(instance, ResurrectionState::new));

    public ResurrectionState withResurrecting(boolean v) {
        return new ResurrectionState(v, timer);
    }

    public ResurrectionState withTimer(int v) {
        return new ResurrectionState(resurrecting, v);
    }

    public boolean isResurrecting() {
        return resurrecting;
    }
}
