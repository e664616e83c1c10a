// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: not the real game class.
package net.minecraft.world.level.levelgen.structure;

/** Structures are never generated here; only their tag keys are used. */
public abstract class Structure {
}
