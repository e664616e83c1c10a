// Stand-in for Minecraft's net.minecraft.world.entity.npc.Npc: not the real game class.
package net.minecraft.world.entity.npc;

public interface Npc {}
