// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: not the real game class.
package net.minecraft.world.entity;

/**
 * Fewer constants than Minecraft's enum, and no spawn caps.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC }
