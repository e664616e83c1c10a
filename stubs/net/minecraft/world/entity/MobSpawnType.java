// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType: not the real game class.
package net.minecraft.world.entity;

/**
 * Minecraft's enum has more spawn reasons than these.
 */
public enum MobSpawnType { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, COMMAND, SPAWN_EGG, EVENT }
