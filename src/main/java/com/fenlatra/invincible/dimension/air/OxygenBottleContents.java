/*
 * Immutable air reserve of a bottle, counted in ticks against a capacity. The compact constructor
 * clamps both values, so every instance keeps 0 ≤ airTicks ≤ maxAirTicks. drain and refill build
 * new instances instead of mutating. CODEC and STREAM_CODEC carry the same two integers for saving
 * and for the network.
 */
package com.fenlatra.invincible.dimension.air;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Réserve d'air d'une bouteille, en ticks.
 *
 * <p>Un record immuable : les écritures posent un nouveau composant.
 */
public record OxygenBottleContents(int airTicks, int maxAirTicks) {

    /** Capacité par défaut : 3600 ticks, soit trois minutes. */
    public static final int DEFAULT_MAX = 3600;

    public static final OxygenBottleContents EMPTY = new OxygenBottleContents(0, DEFAULT_MAX);
    public static final OxygenBottleContents FULL = new OxygenBottleContents(DEFAULT_MAX, DEFAULT_MAX);

    /**
     * Missing fields decode as 0 air with a 3600 capacity, which gives the same value as EMPTY.
     */
    public static final Codec<OxygenBottleContents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("airTicks").orElse(0).forGetter(OxygenBottleContents::airTicks),
            Codec.INT.fieldOf("maxAirTicks").orElse(DEFAULT_MAX).forGetter(OxygenBottleContents::maxAirTicks)
    ).apply(instance, OxygenBottleContents::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, OxygenBottleContents> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, OxygenBottleContents::airTicks,
            ByteBufCodecs.VAR_INT, OxygenBottleContents::maxAirTicks,
            OxygenBottleContents::new
    );

    /** Quelle que soit l'origine des valeurs, on revient dans le domaine. */
    public OxygenBottleContents {
        // Capacity is clamped first because the next line bounds airTicks by it.
        maxAirTicks = Math.max(0, maxAirTicks);
        // For example, (5000, 3600) becomes (3600, 3600), and (-7, 3600) becomes (0, 3600).
        airTicks = Math.max(0, Math.min(airTicks, maxAirTicks));
    }

    public OxygenBottleContents drain(int ticks) {
        // This relies on the constructor for the floor, so draining 100 from 40 gives 0, not -60.
        return new OxygenBottleContents(airTicks - ticks, maxAirTicks);
    }

    public OxygenBottleContents refill(int ticks) {
        // Overfilling caps at capacity: 3500 + 200 gives 3600.
        return new OxygenBottleContents(airTicks + ticks, maxAirTicks);
    }

    public boolean isEmpty() {
        return airTicks <= 0;
    }

    public boolean isFull() {
        return airTicks >= maxAirTicks;
    }

    /** Fraction remplie, en {@code 0.0..1.0}. */
    public float fraction() {
        // A zero capacity reports 0 instead of dividing by zero; 900 of 3600 gives 0.25.
        return maxAirTicks > 0 ? (float) airTicks / maxAirTicks : 0.0F;
    }
}
