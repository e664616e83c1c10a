// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: not the real game class.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** No pathfinding: only the flags callers set. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Nothing to clear, since no path is kept here.
     */
    public void stop() {}
}
