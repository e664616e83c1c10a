package com.fenlatra.invincible.block;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.air.AirGear;
import com.fenlatra.invincible.dimension.air.AirPressure;
import com.fenlatra.invincible.dimension.air.AirSupply;
import com.fenlatra.invincible.dimension.air.BlockSealing;
import com.fenlatra.invincible.dimension.air.LevelSealing;
import com.fenlatra.invincible.dimension.air.OxygenBottleContents;
import com.fenlatra.invincible.dimension.air.ScanResult;
import com.fenlatra.invincible.dimension.air.SealedVolumeScanner;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.OptionalLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animation.RawAnimation;

/**
 * The oxygen generator: melts water sources into its tank, runs on stored energy or furnace
 * fuel to pressurise the sealed room around it, publishes that room as breathable once the
 * pressure is high enough, and fills oxygen bottles while running.
 */
public class OxygenGeneratorBlockEntity extends BlockEntity
        implements net.minecraft.world.MenuProvider, AnimatedBlockEntity {

    // ===== inventory layout (the menu mirrors these) =====
    public static final int SLOT_INPUT = 0;       // water bucket or water source item → drains to the tank
    public static final int SLOT_FUEL = 1;        // furnace fuel
    public static final int SLOT_BOTTLE_LEFT = 2; // the two bottle fill slots
    public static final int SLOT_BOTTLE_RIGHT = 3;
    public static final int SLOT_COUNT = 4;

    private static final int BUCKET_MB = 1000;
    /**
     * A bucket gives 1000 mB and any tagged water source 500 mB, so two source items equal one
     * bucket.
     */
    private static final int ICE_MB = 500;        // water gained per melted water source item
    /** Air ticks given to a bottle per running tick. */
    private static final int BOTTLE_FILL_PER_TICK = 4;
    /**
     * Bottle air is billed at 1 mB per 40 air ticks: with 4 ticks per running tick, one mB is owed
     * every 10 ticks of filling.
     */
    private static final int AIR_TICKS_PER_MB = 40;

    /**
     * Item tag {@code invincible:oxygen_generator_water}: everything that melts in the input
     * slot into {@value #ICE_MB} mB of water. A water bucket is always accepted as input
     * (see {@link #meltInput}).
     */
    public static final TagKey<Item> WATER_SOURCES = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("invincible", "oxygen_generator_water"));

    // ===== machine state =====
    private int waterMb = 0;
    private float pressure = 0f;   // compared against SPACE_AIR_BREATHABLE_PRESSURE to publish the room
    private int ticksUntilScan = 0;
    private int burnTicks = 0;        // remaining furnace burn
    private int burnTicksTotal = 0;   // total of the current fuel item (drives the flame gauge)
    private int unbilledAirTicks = 0; // delivered air not yet billed as a whole mB

    /**
     * FE buffer: receives up to {@code FE_MAX_RECEIVE} per call, never extracts, and spends
     * {@code FE_PER_TICK} per generating tick ({@link #burn}).
     */
    private static final int FE_PER_TICK = 20;
    private static final int FE_CAPACITY = 20_000;
    /**
     * Extraction capacity is 0, so pipes can only feed the buffer; the only way out is burn.
     */
    private static final int FE_MAX_RECEIVE = 200;

    private static final class Buffer extends EnergyStorage {
        private Buffer() { super(FE_CAPACITY, FE_MAX_RECEIVE, 0); }
        private boolean burn(int amount) {
            // All or nothing: a short buffer spends nothing and reports false, which lets furnace
            // fuel take over that tick.
            if (this.energy < amount) return false;
            this.energy -= amount;
            return true;
        }
        /**
         * Clamped to 0..capacity so a saved value never exceeds the buffer.
         */
        private void load(int stored) { this.energy = Math.max(0, Math.min(stored, this.capacity)); }
    }

    private final Buffer energy = new Buffer();
    public net.neoforged.neoforge.energy.IEnergyStorage energy() { return energy; }

    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return canPlace(slot, stack); }
    };

    /** Server-to-menu mirror of the machine's readings. */
    private final net.minecraft.world.inventory.ContainerData readout = new net.minecraft.world.inventory.ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> waterMb;
                case 1 -> waterCapacityMb();
                case 2 -> burnTicks;
                case 3 -> burnTicksTotal;
                // Pressure 0.75 is sent as 75; the menu has to divide by 100.
                case 4 -> Math.round(pressure * 100f);   // ContainerData is int-only: percent
                case 5 -> roomPositions.size();          // full room volume
                case 6 -> lastScan.ordinal();            // ScanResult.Status index
                case 7 -> energy.getEnergyStored();      // ContainerData ships shorts: 20k fits
                case 8 -> energy.getMaxEnergyStored();
                default -> 0;
            };
        }
        // Read-only mirror: writes from the client side are ignored.
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return 9; }
    };

    public OxygenGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(com.fenlatra.invincible.registry.ModBlockEntities.OXYGEN_GENERATOR_BE.get(), pos, state);
    }

    // ===== accessors (GUI/menu) =====
    public int waterMb() { return waterMb; }
    public float pressure() { return pressure; }
    public int lastVolume() { return roomPositions.size(); }
    public int waterCapacityMb() { return InvincibleConfig.SPACE_AIR_WATER_CAPACITY_MB.get(); }

    /** Pours water in up to the tank's capacity; returns the amount accepted. */
    public int fill(int amountMb) {
        // Clamped at 0 both ways: a negative amount, or a tank already past capacity after a
        // config change, accepts nothing.
        int accepted = Math.max(0, Math.min(amountMb, waterCapacityMb() - waterMb));
        waterMb += accepted;
        if (accepted > 0) setChanged();
        return accepted;
    }

    /** Forces a re-scan on the next tick (the block's surroundings just changed). */
    public void invalidateVolume() { this.ticksUntilScan = 0; }

    // ===== server tick =====

    public static void tick(Level level, BlockPos pos, BlockState state, OxygenGeneratorBlockEntity be) {
        be.serverTick(level, pos, state);
    }

    private void serverTick(Level level, BlockPos pos, BlockState state) {
        // Post-decrement: a value of 0 scans on this tick, which is how invalidateVolume and a
        // fresh load force an immediate scan.
        if (ticksUntilScan-- <= 0) {
            ticksUntilScan = InvincibleConfig.SPACE_AIR_SCAN_INTERVAL.get();
            rescan(level, pos);
        }
        // Volume-proportional water drain, once per scan interval.
        if (ticksUntilWaterCharge-- <= 0) {
            ticksUntilWaterCharge = InvincibleConfig.SPACE_AIR_SCAN_INTERVAL.get();
            chargeWater();
        }
        // Melting runs after the water charge, so a drained tank can be refilled from the input
        // slot in the same tick.
        meltInput();

        // Generation needs a sealed room and water in the tank.
        boolean hasRoom = !roomPositions.isEmpty();
        boolean wantsToBurn = hasRoom && waterMb > 0;
        // Stored energy pays first; furnace fuel is lit only when the buffer can't cover the tick.
        boolean powered = wantsToBurn && energy.burn(FE_PER_TICK);
        // A live burn counts down even on powered ticks or with no room, so lit fuel is never
        // saved up.
        if (burnTicks > 0) {
            burnTicks--;
        } else if (wantsToBurn && !powered) {
            // Any furnace fuel; a container item (e.g. a lava bucket's bucket) is left behind.
            burnTicks = burnTicksTotal = consumeFuel();
        }
        // Covers both an expired burn and consumeFuel returning 0 on an empty or unusable fuel
        // slot.
        if (burnTicks <= 0) burnTicksTotal = 0;   // no live burn: empty flame gauge

        // A burn that just ran out this tick counts as not supplying, so pressure starts falling
        // right away.
        boolean supplied = wantsToBurn && (powered || burnTicks > 0);
        pressure = AirPressure.step(pressure, supplied,
                InvincibleConfig.SPACE_AIR_PRESSURE_RISE_TICKS.get(),
                InvincibleConfig.SPACE_AIR_PRESSURE_FALL_TICKS.get());

        // LIT follows whether the machine is supplying air this tick.
        if (state.getValue(OxygenGeneratorBlock.LIT) != supplied) {
            // Written only on a change, so the block isn't updated every tick.
            level.setBlock(pos, state.setValue(OxygenGeneratorBlock.LIT, supplied), Block.UPDATE_ALL);
        }

        // Bottles only fill while the machine is running.
        if (supplied) fillBottles();

        // Publish/withdraw at the breathable line, not at merely sealed.
        boolean breathable = AirPressure.isBreathable(pressure,
                InvincibleConfig.SPACE_AIR_BREATHABLE_PRESSURE.get());
        // Publish uses the current roomPositions; while a room stays published, its later changes
        // are sent by rescan.
        switch (indexTransition(breathable, publishedToIndex, hasRoom)) {
            case PUBLISH -> {
                com.fenlatra.invincible.dimension.air.AirVolumeIndex.get(level)
                        .publish(pos.asLong(), roomPositions);
                publishedToIndex = true;
                com.fenlatra.invincible.dimension.air.AirVolumeSync.broadcast(level);
            }
            case WITHDRAW -> {
                com.fenlatra.invincible.dimension.air.AirVolumeIndex.get(level).withdraw(pos.asLong());
                publishedToIndex = false;
                com.fenlatra.invincible.dimension.air.AirVolumeSync.broadcast(level);
            }
            default -> { /* state stable — re-publish happens only on a volume change (in rescan) */ }
        }
    }

    /** Index change for this tick: never publishes without an enclosing room. */
    enum IndexTransition { PUBLISH, WITHDRAW, NONE }

    static IndexTransition indexTransition(boolean breathable, boolean published, boolean hasRoom) {
        // Breathable pressure can outlast the room (pressure falls over time), so losing the room
        // must not trigger a publish.
        if (breathable && !published) return hasRoom ? IndexTransition.PUBLISH : IndexTransition.NONE;
        if (!breathable && published) return IndexTransition.WITHDRAW;
        return IndexTransition.NONE;
    }

    // ===== measurement: volume gauge =====

    /** Order in which the machine's neighbours are tried as the scan origin, starting above it. */
    private static final Direction[] SCAN_ORIGIN_ORDER = {
            Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.DOWN
    };

    /**
     * Runs on the scan interval: any failed or empty result clears roomPositions, which stops
     * generation and lets pressure fall until the breathable line withdraws the room.
     */
    private void rescan(Level level, BlockPos pos) {
        LevelSealing sealing = new LevelSealing(level);
        OptionalLong origin = pickScanOrigin(pos.asLong(), sealing);
        if (origin.isEmpty()) {                       // every neighbour seals: no room to scan
            roomPositions = LongSets.emptySet();
            lastScan = ScanResult.Status.UNSEALED;
            return;
        }
        ScanResult result = SealedVolumeScanner.scan(origin.getAsLong(), sealing,
                InvincibleConfig.SPACE_AIR_MAX_VOLUME.get());
        lastScan = result.status();
        if (!result.isSealed()) {                    // not sealed: no room
            roomPositions = LongSets.emptySet();
            return;
        }
        // Copied because the scan's own set is kept as roomPositions and may be handed to the
        // index.
        LongSet measured = result.copyPositions();
        // A changed volume while published is re-published right away.
        if (publishedToIndex && !measured.equals(roomPositions)) {
            com.fenlatra.invincible.dimension.air.AirVolumeIndex.get(level).publish(pos.asLong(), measured);
            com.fenlatra.invincible.dimension.air.AirVolumeSync.broadcast(level);
        }
        roomPositions = measured;
    }

    /**
     * First neighbour that doesn't seal, in {@link #SCAN_ORIGIN_ORDER}; empty when every
     * neighbour seals.
     */
    static OptionalLong pickScanOrigin(long machinePos, com.fenlatra.invincible.dimension.air.BlockSealing sealing) {
        int x = BlockPos.getX(machinePos), y = BlockPos.getY(machinePos), z = BlockPos.getZ(machinePos);
        for (Direction d : SCAN_ORIGIN_ORDER) {
            // Neighbour coordinates are packed straight into a long, so no BlockPos is allocated
            // per direction.
            long candidate = BlockPos.asLong(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ());
            if (!sealing.seals(candidate)) return OptionalLong.of(candidate);
        }
        return OptionalLong.empty();
    }

    /** Drains water in proportion to the room volume, at least 1 mB per draw. */
    private void chargeWater() {
        int volume = roomPositions.size();
        if (volume <= 0 || waterMb <= 0) return;
        // Integer division floored to 1: with a divisor of 100, a 250-block room costs 2 mB per
        // interval and a 50-block room still costs 1.
        int draw = Math.max(1, volume / InvincibleConfig.SPACE_AIR_WATER_VOLUME_DIVISOR.get());
        waterMb = Math.max(0, waterMb - draw);
        setChanged();
    }

    private int ticksUntilWaterCharge = 0;
    private LongSet roomPositions = LongSets.emptySet();
    private ScanResult.Status lastScan = ScanResult.Status.UNSEALED;
    private boolean publishedToIndex = false;

    // ===== input melting =====

    /** Which items each slot accepts. */
    public static boolean canPlace(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_INPUT -> stack.is(net.minecraft.world.item.Items.WATER_BUCKET)
                    || stack.is(WATER_SOURCES);
            // A null recipe type asks for the plain burn time of the item.
            case SLOT_FUEL -> stack.getBurnTime(null) > 0;
            case SLOT_BOTTLE_LEFT, SLOT_BOTTLE_RIGHT -> AirGear.isBottle(stack);
            default -> false;
        };
    }

    private void meltInput() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        if (input.isEmpty()) return;
        // A water bucket only empties into the tank if the whole bucket fits.
        if (input.is(net.minecraft.world.item.Items.WATER_BUCKET)) {
            // A tank within 1000 mB of full leaves the bucket in place instead of wasting the
            // overflow.
            if (waterCapacityMb() - waterMb < BUCKET_MB) return;
            waterMb += BUCKET_MB;
            // The empty bucket takes the slot, so the input slot holds one bucket at a time.
            items.setStackInSlot(SLOT_INPUT, new ItemStack(net.minecraft.world.item.Items.BUCKET));
            setChanged();
            return;
        }
        // Other water sources melt one at a time, only if the whole amount fits.
        if (!input.is(WATER_SOURCES) || waterCapacityMb() - waterMb < ICE_MB) return;
        waterMb += ICE_MB;
        input.shrink(1);
        setChanged();
    }

    private int consumeFuel() {
        ItemStack fuel = items.getStackInSlot(SLOT_FUEL);
        int burn = fuel.getBurnTime(null);
        if (burn <= 0) return 0;
        // Read before shrink, so the remainder of the last item is still known once the stack is
        // empty.
        ItemStack remainder = fuel.getCraftingRemainingItem();          // lava bucket → empty bucket
        fuel.shrink(1);
        // The remainder only takes the slot when the stack ran out; with more items left it is
        // dropped from the count.
        if (fuel.isEmpty() && !remainder.isEmpty()) items.setStackInSlot(SLOT_FUEL, remainder);
        setChanged();
        return burn;
    }

    // ===== bottle fill =====

    private void fillBottles() {
        // Feed the emptiest bottle first.
        AirSupply target = null;
        // Only one bottle is filled per tick; on a tie the left slot wins because the comparison
        // is strict.
        int emptiestTicks = Integer.MAX_VALUE;
        for (int slot : new int[]{SLOT_BOTTLE_LEFT, SLOT_BOTTLE_RIGHT}) {
            ItemStack s = items.getStackInSlot(slot);
            if (!AirGear.isBottle(s)) continue;
            AirSupply supply = AirSupply.ofBottle(s);
            OxygenBottleContents c = s.getOrDefault(
                    com.fenlatra.invincible.registry.ModItemComponents.OXYGEN_BOTTLE.get(),
                    OxygenBottleContents.EMPTY);
            // Full bottles are skipped, so nothing is filled and nothing billed when both are
            // full.
            if (!c.isFull() && c.airTicks() < emptiestTicks) { emptiestTicks = c.airTicks(); target = supply; }
        }
        if (target == null) return;

        int given = target.refill(BOTTLE_FILL_PER_TICK);
        if (given <= 0) return;
        // Bill water only for air actually delivered, carrying the sub-mB remainder.
        unbilledAirTicks += given;
        // Carry example: 4 ticks per call adds up to 40 after ten calls, owing 1 mB and resetting
        // the remainder to 0.
        int owed = unbilledAirTicks / AIR_TICKS_PER_MB;
        if (owed > 0) {
            // Floored at 0: a bottle can be filled while the tank holds less than the owed amount.
            waterMb = Math.max(0, waterMb - owed);
            unbilledAirTicks -= owed * AIR_TICKS_PER_MB;
        }
        setChanged();
    }

    // ===== GeckoLib animation =====
    private static final RawAnimation IDLE_CLIP =
            software.bernie.geckolib.animation.RawAnimation.begin().thenLoop("animation.oxygen_generator.idle");
    // Played while the machine is lit.
    private static final RawAnimation RUNNING_CLIP =
            software.bernie.geckolib.animation.RawAnimation.begin().thenLoop("animation.oxygen_generator.running");
    private final software.bernie.geckolib.animatable.instance.AnimatableInstanceCache animCache =
            software.bernie.geckolib.util.GeckoLibUtil.createInstanceCache(this);
    @Override public String getBaseName() { return "oxygen_generator"; }

    @Override
    public void registerControllers(software.bernie.geckolib.animation.AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 5 ticks between idle and running.
        controllers.add(new software.bernie.geckolib.animation.AnimationController<>(this, "main", 5, state ->
                state.setAndContinue(getBlockState().getValue(OxygenGeneratorBlock.LIT) ? RUNNING_CLIP : IDLE_CLIP)));
    }
    @Override
    public software.bernie.geckolib.animatable.instance.AnimatableInstanceCache getAnimatableInstanceCache() {
        return animCache;
    }

    // ===== menu wiring =====
    public ItemStackHandler items() { return items; }
    public net.minecraft.world.inventory.ContainerData readout() { return readout; }
    public void dropContents(Level level, BlockPos pos) {
        // Stacks are dropped as they are, without clearing the handler.
        for (int i = 0; i < items.getSlots(); i++) {
            net.minecraft.world.Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i));
        }
    }
    @Override public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.translatable("block.invincible.oxygen_generator");
    }
    @Nullable
    @Override public net.minecraft.world.inventory.AbstractContainerMenu createMenu(
            int containerId, net.minecraft.world.entity.player.Inventory inventory,
            net.minecraft.world.entity.player.Player player) {
        return new com.fenlatra.invincible.menu.OxygenGeneratorMenu(containerId, inventory, this);
    }

    // ===== index lifecycle =====

    /** Withdraws this machine's room from the air volume index. */
    public void releaseVolume() {
        if (level != null && publishedToIndex) {
            com.fenlatra.invincible.dimension.air.AirVolumeIndex.get(level).withdraw(worldPosition.asLong());
            publishedToIndex = false;
            com.fenlatra.invincible.dimension.air.AirVolumeSync.broadcast(level);
        }
    }

    @Override
    public void setRemoved() {                  // the published room must not outlive the machine
        // Withdrawn before super so the index still sees this position's room while the entity is
        // live.
        releaseVolume();
        super.setRemoved();
    }

    // ===== persistence =====

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("WaterMb", waterMb);
        tag.putInt("BurnTicks", burnTicks);
        tag.putInt("Energy", energy.getEnergyStored());
        // Saved alongside BurnTicks so a reload does not show a full flame with a zero total.
        tag.putInt("BurnTicksTotal", burnTicksTotal);   // flame gauge denominator survives relog
        tag.put("Items", items.serializeNBT(registries));
        // Scan state is not saved: the first tick re-scans.
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read back as 0, so old or empty tags load as an empty, unlit machine.
        waterMb = tag.getInt("WaterMb");
        burnTicks = tag.getInt("BurnTicks");
        energy.load(tag.getInt("Energy"));
        burnTicksTotal = tag.getInt("BurnTicksTotal");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }
}
