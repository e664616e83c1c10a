// Stand-in for Minecraft's net.minecraft.core.particles.DustColorTransitionOptions: not the real game class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Scale is kept as given here; Minecraft clamps it to 0.01–4.
 */
public record DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) implements ParticleOptions {
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST_COLOR_TRANSITION; }
}
