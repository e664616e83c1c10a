// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm: not the real game class.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
