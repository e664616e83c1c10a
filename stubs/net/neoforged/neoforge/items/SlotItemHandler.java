// Stand-in for NeoForge's net.neoforged.neoforge.items.SlotItemHandler: not the real NeoForge.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over one slot of an ItemStackHandler. */
public class SlotItemHandler extends Slot {
    private final ItemStackHandler handler;

    public SlotItemHandler(ItemStackHandler handler, int index, int x, int y) {
        super(new Container() {
            @Override public int getContainerSize() { return handler.getSlots(); }

            @Override public ItemStack getItem(int slot) { return handler.getStackInSlot(slot); }

            @Override public void setItem(int slot, ItemStack stack) { handler.setStackInSlot(slot, stack); }
        }, index, x, y);
        this.handler = handler;
    }

    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && handler.isItemValid(getContainerSlot(), stack); }

    @Override public int getMaxStackSize() { return handler.getSlotLimit(getContainerSlot()); }
}
