// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.FlyingPathNavigation: not the real game class.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Flags are dropped here; the game keeps them.
     */
    public void setCanOpenDoors(boolean can) {}
    public void setCanFloat(boolean can) {}
    public void setCanPassDoors(boolean can) {}
}
