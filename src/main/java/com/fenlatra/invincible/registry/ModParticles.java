/*
 * Declares four particle types that carry no extra parameters, each queued on one deferred
 * register and created when the particle type registry fires.
 */
package com.fenlatra.invincible.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Types de particules du mod. */
public class ModParticles {
    /**
     * Holders are usable only after this register is attached and its registry event has run;
     * calling get() before then throws.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "invincible");

    /**
     * The false argument keeps the particle under the normal distance and particle-setting limits,
     * and every type here passes false.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FLIGHT_TRAIL =
            PARTICLES.register("flight_trail", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MOTION_BLUR =
            PARTICLES.register("motion_blur", () -> new SimpleParticleType(false));

    /** Impact du laser. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LASER_IMPACT =
            PARTICLES.register("laser_impact", () -> new SimpleParticleType(false));

    /** Anneau de choc. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHOCKWAVE_RING =
            PARTICLES.register("shockwave_ring", () -> new SimpleParticleType(false));
}
