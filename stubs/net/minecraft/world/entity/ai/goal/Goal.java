// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal: not the real game class.
package net.minecraft.world.entity.ai.goal;

/** Goals are stored by their selector, not run. */
public abstract class Goal {}
