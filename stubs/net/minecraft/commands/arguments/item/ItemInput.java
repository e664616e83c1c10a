// Stand-in for Minecraft's net.minecraft.commands.arguments.item.ItemInput: not the real game class.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private final Item item;

    public ItemInput(Item item) { this.item = item; }

    public Item getItem() { return item; }

    /**
     * Ignores checkSize; the game rejects oversized counts.
     */
    public ItemStack createItemStack(int count, boolean checkSize) { return new ItemStack(item, count); }
}
