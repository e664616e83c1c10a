// Stand-in for Minecraft's net.minecraft.world.Containers: not the real game class.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** Drops the stack as an item entity at the spot. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // One entity at the exact point here; the game splits the stack and scatters the pieces
        // randomly.
        if (stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack.copy()));
        stack.setCount(0);
    }
}
