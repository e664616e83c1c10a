// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: not the real game class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /** Nothing is tamed here. */
    public boolean isTame() { return false; }
}
