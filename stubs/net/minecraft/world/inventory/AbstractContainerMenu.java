// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: not the real game class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** A menu's slots and synced numbers; with one JVM the data is shared, so nothing is sent. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> data = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData d) { data.add(d); }

    public Slot getSlot(int index) { return slots.get(index); }
    /**
     * Does nothing here; Minecraft returns the carried stack to the player when the menu closes.
     */
    public void removed(Player player) {}
    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    /** Merges into matching stacks first, then into empty slots, over [start, end). */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0, i = reverse ? end - 1 : start; n < end - start && !stack.isEmpty(); n++, i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    int k = Math.min(room, stack.getCount());
                    if (k > 0) { there.grow(k); stack.shrink(k); slot.setChanged(); moved = true; }
                }
            }
        }
        // Unlike Minecraft, which stops after the first empty slot it fills, this loop goes on, so
        // a stack over a slot's limit spreads across several empty slots.
        for (int n = 0, i = reverse ? end - 1 : start; n < end - start && !stack.isEmpty(); n++, i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int k = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                slot.setByPlayer(stack.split(k));
                moved = true;
            }
        }
        return moved;
    }
}
