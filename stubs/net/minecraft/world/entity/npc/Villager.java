// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager: not the real game class.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob implements Npc {
    private final Brain<Villager> brain = new Brain<>();

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public Brain<Villager> getBrain() { return brain; }
}
