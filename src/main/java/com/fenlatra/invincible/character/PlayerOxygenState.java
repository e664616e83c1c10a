/*
 * Immutable oxygen gauge counted in ticks, with its own cap; both values default to 300 for new
 * players and for any saved key that is missing.
 */
package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record PlayerOxygenState(int oxygenTicks, int maxOxygenTicks) {
    public static final int DEFAULT_MAX = 300;
    public static final PlayerOxygenState FULL = new PlayerOxygenState(DEFAULT_MAX, DEFAULT_MAX);

    public static final Codec<PlayerOxygenState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("oxygenTicks").orElse(DEFAULT_MAX).forGetter(PlayerOxygenState::oxygenTicks),
            Codec.INT.fieldOf("maxOxygenTicks").orElse(DEFAULT_MAX).forGetter(PlayerOxygenState::maxOxygenTicks)
    ).apply(inst, PlayerOxygenState::new));

    /**
     * Floors at zero, so draining 50 from 30 leaves 0 and makes isEmpty true; the cap is
     * unchanged.
     */
    public PlayerOxygenState drain(int amount) {
        return new PlayerOxygenState(Math.max(0, this.oxygenTicks - amount), this.maxOxygenTicks);
    }

    public PlayerOxygenState restore() {
        return new PlayerOxygenState(this.maxOxygenTicks, this.maxOxygenTicks);
    }

    public boolean isEmpty() {
        return this.oxygenTicks <= 0;
    }

    /**
     * A cap of zero or less yields 0 instead of dividing by zero; 150 out of 300 gives 0.5.
     */
    public float fraction() {
        return this.maxOxygenTicks > 0 ? (float) this.oxygenTicks / this.maxOxygenTicks : 0f;
    }
}
