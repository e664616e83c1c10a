// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: not the real game class.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
