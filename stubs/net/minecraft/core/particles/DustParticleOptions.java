// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions: not the real game class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Scale is kept as given here; Minecraft clamps it to 0.01–4.
 */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST; }
}
