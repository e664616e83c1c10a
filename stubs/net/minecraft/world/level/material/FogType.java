// Stand-in for Minecraft's net.minecraft.world.level.material.FogType: not the real game class.
package net.minecraft.world.level.material;

public enum FogType { LAVA, WATER, POWDER_SNOW, NONE }
