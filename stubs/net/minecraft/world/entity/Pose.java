// Stand-in for Minecraft's net.minecraft.world.entity.Pose: not the real game class.
package net.minecraft.world.entity;

/**
 * Lacks some of Minecraft's poses, such as LONG_JUMPING.
 */
public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING, FLYING, BLOCKING, CARRYING, NONE }
