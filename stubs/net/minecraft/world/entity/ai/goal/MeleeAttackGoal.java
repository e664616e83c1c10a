// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal: not the real game class.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWithoutSight) {}
}
