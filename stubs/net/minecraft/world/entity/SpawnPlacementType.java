// Stand-in for Minecraft's net.minecraft.world.entity.SpawnPlacementType: not the real game class.
package net.minecraft.world.entity;

/**
 * Empty here; Minecraft's type checks a spawn position.
 */
public interface SpawnPlacementType {}
