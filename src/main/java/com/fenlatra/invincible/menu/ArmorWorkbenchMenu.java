package com.fenlatra.invincible.menu;

import com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModMenus;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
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

/**
 * The armor workbench's menu: the five material slots, the player's inventory, and the bench's
 * build progress and chain flag synced as data slots.
 */
public class ArmorWorkbenchMenu extends AbstractContainerMenu {
    /**
     * Slot layout: 0–4 are materials, 5–31 the inventory, 32–40 the hotbar. These bounds must
     * follow the addSlot order below.
     */
    private static final int MACHINE_END = ArmorWorkbenchBlockEntity.MATERIAL_SLOTS;
    private static final int PLAYER_INVENTORY_END = MACHINE_END + 27;
    private static final int HOTBAR_END = PLAYER_INVENTORY_END + 9;
    /**
     * Public so the screen draws its slot backgrounds at the same positions.
     */
    public static final int MATERIAL_X = 43;
    public static final int MATERIAL_Y = 48;
    public static final int INVENTORY_Y = 150;
    public static final int HOTBAR_Y = 208;
    /** The button id the screen sends to flip chained mode. */
    public static final int BUTTON_TOGGLE_CHAIN = 0;

    private final BlockPos pos;
    private final ContainerLevelAccess access;
    private final ContainerData progress;
    /** The bench itself, server side only; the client reads the synced data instead. */
    @Nullable
    private final ArmorWorkbenchBlockEntity bench;

    /**
     * The position read here must be the first value the server writes. The placeholder sizes, 5
     * slots and 3 data values, must match the server's, or synced slot and data indexes would
     * misalign.
     */
    public ArmorWorkbenchMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Client side: placeholder slots and data sized like the server's, filled by
        // synchronisation.
        this(containerId, inventory, buf.readBlockPos(),
                new ItemStackHandler(ArmorWorkbenchBlockEntity.MATERIAL_SLOTS), new SimpleContainerData(3), null);
    }

    public ArmorWorkbenchMenu(int containerId, Inventory inventory, ArmorWorkbenchBlockEntity bench) {
        this(containerId, inventory, bench.getBlockPos(), bench.materials(), bench.progressData(), bench);
    }

    private ArmorWorkbenchMenu(int containerId, Inventory inventory, BlockPos pos, ItemStackHandler materials,
                               ContainerData progress, @Nullable ArmorWorkbenchBlockEntity bench) {
        super(ModMenus.ARMOR_WORKBENCH.get(), containerId);
        this.pos = pos;
        this.progress = progress;
        this.bench = bench;
        // ContainerLevelAccess.NULL makes stillValid pass without any block or distance check.
        access = inventory.player.level() == null
            ? ContainerLevelAccess.NULL
            : ContainerLevelAccess.create(inventory.player.level(), pos);

        // Menu slots 0 to 4: the material row the screen paints its recipe over.
        for (int i = 0; i < MACHINE_END; i++) {
            addSlot(new SlotItemHandler(materials, i, MATERIAL_X + i * 18, MATERIAL_Y));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Container indexes 9–35 are the main rows and 0–8 the hotbar. Slots are 18 px
                // apart, starting at x 8.
                addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, HOTBAR_Y));
        }
        // 0 build ticks (-1 idle), 1 total ticks, 2 chained flag.
        addDataSlots(progress);
    }

    /** The bench's position. */
    public BlockPos pos() {
        return pos;
    }

    public boolean isBuilding() {
        // -1 means idle, so 0 already counts as building.
        return progress.get(0) >= 0;
    }

    public boolean isChained() {
        return progress.get(2) != 0;
    }

    /** Build progress from 0 to 1; 0 while idle. */
    public float buildFraction() {
        if (!isBuilding()) return 0f;
        // Math.max(1, …) avoids dividing by zero when the total is 0, and min caps the result at
        // 1. For example, 30 of 60 ticks gives 0.5.
        return Math.min(1f, (float) progress.get(0) / Math.max(1, progress.get(1)));
    }

    /** The material slots' contents as counts keyed by item id, as the bench counts them. */
    public Map<String, Integer> materialCounts() {
        Map<String, Integer> counted = new HashMap<>();
        for (int i = 0; i < MACHINE_END; i++) {
            ItemStack stack = getSlot(i).getItem();
            if (!stack.isEmpty()) {
                // Stacks of one item in different slots are summed, e.g. two slots of 10 give 20.
                // Keys are full namespaced ids.
                counted.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                        stack.getCount(), Integer::sum);
            }
        }
        return counted;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client copy, bench is null, so only the server's menu toggles. Any other id is
        // refused.
        if (id != BUTTON_TOGGLE_CHAIN || bench == null) return false;
        bench.toggleChained();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        // The caller compares against this copy to repeat the move. Returning EMPTY ends it.
        ItemStack original = stack.copy();
        // Material slots move to the player area; player items go to the material row first.
        if (index < MACHINE_END) {
            // Reverse order fills from the end of the hotbar first.
            if (!moveItemStackTo(stack, MACHINE_END, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, MACHINE_END, false)) {
            // When the material row has no room, items shuttle instead: main inventory to hotbar,
            // hotbar to main inventory.
            boolean fromInventory = index < PLAYER_INVENTORY_END;
            int from = fromInventory ? PLAYER_INVENTORY_END : MACHINE_END;
            int to = fromInventory ? HOTBAR_END : PLAYER_INVENTORY_END;
            if (!moveItemStackTo(stack, from, to, false)) {
                return ItemStack.EMPTY;
            }
        }

        // A slot that was emptied is cleared. Otherwise setChanged marks the partial move so it is
        // saved and synced.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block is no longer an armor workbench or the player is out of
        // reach.
        return stillValid(access, player, ModBlocks.ARMOR_WORKBENCH.get());
    }
}
