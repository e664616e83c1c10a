/*
 * Container menu for the oxygen generator that places its input, fuel and two bottle slots above
 * the player's inventory and hotbar, and mirrors nine integer readout values to the client. The
 * server constructor wraps the block entity's own item handler and readout. The client constructor
 * reads only the position and starts from an empty handler and zeroed data that menu syncing
 * fills. Shift-click sends machine items to the player, and player items to the first machine slot
 * that accepts them.
 */
package com.fenlatra.invincible.menu;

import com.fenlatra.invincible.block.OxygenGeneratorBlockEntity;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class OxygenGeneratorMenu extends AbstractContainerMenu {
    /**
     * Menu index bounds follow the order slots are added: machine slots first, the 27 inventory
     * slots ending at 31, then the 9 hotbar slots ending at 40.
     */
    private static final int MACHINE_END = OxygenGeneratorBlockEntity.SLOT_COUNT;
    private static final int PLAYER_INVENTORY_END = 31;
    private static final int HOTBAR_END = 40;
    public static final int INPUT_X = 26;
    public static final int INPUT_Y = 46;
    public static final int FUEL_X = 26;
    public static final int FUEL_Y = 72;
    public static final int BOTTLE_X = 62;
    public static final int BOTTLE_Y = 94;
    public static final int SLOT_SPACING = 22;
    public static final int INVENTORY_Y = 122;
    public static final int HOTBAR_Y = 180;

    private final ContainerLevelAccess access;
    private final ContainerData readout;

    public OxygenGeneratorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The data size of 9 covers indices 0 to 8 read by the getters below.
        this(containerId, inventory, buf.readBlockPos(), new ItemStackHandler(OxygenGeneratorBlockEntity.SLOT_COUNT), new SimpleContainerData(9));
    }

    public OxygenGeneratorMenu(int containerId, Inventory inventory, OxygenGeneratorBlockEntity generator) {
        this(containerId, inventory, generator.getBlockPos(), generator.items(), generator.readout());
    }

    private OxygenGeneratorMenu(
        int containerId,
        Inventory inventory,
        BlockPos pos,
        ItemStackHandler items,
        ContainerData readout
    ) {
        super(ModMenus.OXYGEN_GENERATOR.get(), containerId);
        this.readout = readout;
        // Without a level there is no block to check, so the NULL access is used.
        access = inventory.player.level() == null
            ? ContainerLevelAccess.NULL
            : ContainerLevelAccess.create(inventory.player.level(), pos);

        // Emplacements machine : entree, combustible, deux emplacements de bouteilles.
        addSlot(new SlotItemHandler(items, OxygenGeneratorBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y));
        addSlot(new SlotItemHandler(items, OxygenGeneratorBlockEntity.SLOT_FUEL, FUEL_X, FUEL_Y));
        addSlot(new SlotItemHandler(items, OxygenGeneratorBlockEntity.SLOT_BOTTLE_LEFT, BOTTLE_X, BOTTLE_Y));
        addSlot(new SlotItemHandler(items, OxygenGeneratorBlockEntity.SLOT_BOTTLE_RIGHT, BOTTLE_X + SLOT_SPACING, BOTTLE_Y));
        // Container indices 9 to 35 are the main inventory, laid out in three rows on an 18-pixel
        // pitch.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, HOTBAR_Y));
        }
        // Registers the readout so its values are sent to the client menu as they change.
        addDataSlots(readout);
    }

    public int waterMb() {
        return readout.get(0);
    }

    public int waterCapacityMb() {
        // Never below 1, so it can serve as a divisor while the client data is still zero.
        return Math.max(1, readout.get(1));
    }

    public int burnTicks() {
        return readout.get(2);
    }

    public int burnTicksTotal() {
        return readout.get(3);
    }

    public float pressure() {
        // The readout holds pressure in hundredths, so 150 reads as 1.5.
        return readout.get(4) / 100.0f;
    }

    public int roomVolume() {
        return readout.get(5);
    }

    public int scanStatus() {
        return readout.get(6);
    }

    public int energyStored() {
        return readout.get(7);
    }

    public int energyCapacity() {
        return Math.max(1, readout.get(8));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Fills from the end of the range, so the hotbar is tried before the inventory.
        if (index < MACHINE_END) {
            if (!moveItemStackTo(stack, MACHINE_END, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean placed = false;
            // Machine slots are tried in index order, only where canPlace accepts the stack,
            // stopping at the first successful move.
            for (int target = 0; target < MACHINE_END && !placed; target++) {
                if (OxygenGeneratorBlockEntity.canPlace(target, stack)) {
                    placed = moveItemStackTo(stack, target, target + 1, false);
                }
            }
            if (!placed) {
                // Otherwise items move between sections: inventory to hotbar, or hotbar to
                // inventory.
                boolean fromInventory = index < PLAYER_INVENTORY_END;
                int from = fromInventory ? PLAYER_INVENTORY_END : MACHINE_END;
                int to = fromInventory ? HOTBAR_END : PLAYER_INVENTORY_END;
                if (!moveItemStackTo(stack, from, to, false)) {
                    return ItemStack.EMPTY;
                }
            }
        }

        // moveItemStackTo shrinks the stack in place, so an emptied stack clears the slot.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Keeps the menu open only while the block at pos is still the oxygen generator and the
        // player is in range.
        return stillValid(access, player, ModBlocks.OXYGEN_GENERATOR.get());
    }
}
