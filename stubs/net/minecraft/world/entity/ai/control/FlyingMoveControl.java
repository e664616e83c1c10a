// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.FlyingMoveControl: not the real game class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    /**
     * maxTurn and hoversInPlace are ignored here; Minecraft's control uses them.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) { super(mob); }
}
