// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: not the real game class.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(java.util.List.of());
    private static final VoxelShape BLOCK = new VoxelShape(java.util.List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    /**
     * Swapped corners are reordered here, whereas Minecraft's Shapes.box throws on them.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return new VoxelShape(java.util.List.of(new AABB(x1, y1, z1, x2, y2, z2))); }
}
