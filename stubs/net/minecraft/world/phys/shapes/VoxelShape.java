// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: not the real game class.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A shape as a list of boxes in block-local coordinates. */
public class VoxelShape {
    final java.util.List<AABB> boxes;

    VoxelShape(java.util.List<AABB> boxes) { this.boxes = boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public java.util.List<AABB> toAabbs() { return boxes; }
}
