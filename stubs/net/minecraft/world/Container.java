// Stand-in for Minecraft's net.minecraft.world.Container: not the real game class.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    /**
     * removeItem and setChanged have bodies here; the game's Container leaves both abstract.
     */
    default ItemStack removeItem(int slot, int count) { return getItem(slot).split(count); }
    default void setChanged() {}
    default int getMaxStackSize() { return 99; }
}
