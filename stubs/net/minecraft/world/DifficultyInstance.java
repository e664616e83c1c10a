// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: not the real game class.
package net.minecraft.world;

/**
 * Empty here; the game's DifficultyInstance holds the local difficulty values.
 */
public class DifficultyInstance {}
