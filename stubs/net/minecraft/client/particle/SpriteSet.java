// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet: not the real game class.
package net.minecraft.client.particle;

public interface SpriteSet {}
