/*
 * Tests breathing in airless places: a mask that draws air from a bottle worn on the chest, an
 * advancement for placing an air-needing block in vacuum, and the world-free rules behind sealed
 * rooms. SealedVolumeScanner flood-fills from a start cell through a BlockSealing view and reports
 * the enclosed positions, a leak, or an unreadable cell. AirPressure steps pressure up or down and
 * judges it breathable against a threshold. AirVolumeIndex keeps each machine's published volume
 * and answers for the union of them all.
 */
package com.fenlatra.invincible.dimension.air;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerOxygenState;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModItems;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Air in airless places: worn gear, machines that need it, and the sealed-volume rules. */
class AirTest {

    /**
     * Makes a Human through SelectCharacterPacket, then places them in space at y 100 and z 700.5.
     * Each test passes a different x.
     */
    private static ServerPlayer inSpace(String name, double x) {
        ServerPlayer p = TestHost.player(name);
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.HUMAN));
        p.teleportTo(TestHost.server().getLevel(SpaceDimension.SPACE), x, 100, 700.5, Set.of(), 0, 0);
        return p;
    }

    @Test
    void aMaskBreathesFromTheBottleOnTheChest() {
        ServerPlayer p = inSpace("MaskWearer", 800.5);
        ItemStack bottle = new ItemStack(ModItems.OXYGEN_BOTTLE.get());
        // Ten ticks take 10 air from the bottle, so 100 becomes 90, while the player's own oxygen
        // stays FULL.
        AirGear.setContents(bottle, new OxygenBottleContents(100, 3600));
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.SPACE_HELMET.get()));
        p.setItemSlot(EquipmentSlot.CHEST, bottle);
        TestHost.tick(10);
        assertEquals(PlayerOxygenState.FULL, p.getData(ModDataComponents.OXYGEN_STATE.get()));
        assertEquals(90, AirGear.contents(p.getItemBySlot(EquipmentSlot.CHEST)).airTicks());

        // Without the helmet, the player's own oxygen drains by 10 and the bottle stays at 90.
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        TestHost.tick(10);
        assertEquals(PlayerOxygenState.DEFAULT_MAX - 10, p.getData(ModDataComponents.OXYGEN_STATE.get()).oxygenTicks(),
                "a bottle without a mask gives nothing");
        assertEquals(90, AirGear.contents(p.getItemBySlot(EquipmentSlot.CHEST)).airTicks());
    }

    @Test
    void placingAnAirHungryBlockInVacuumEarnsAnAdvancement() {
        ServerPlayer p = inSpace("VacuumGardener", 900.5);
        ServerLevel space = p.serverLevel();
        // Puts a stone floor one block down and two ahead, so that the leaves can be placed on top
        // of it.
        BlockPos floor = p.blockPosition().offset(0, -1, 2);
        space.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_LEAVES));
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, floor);
        assertSame(Blocks.OAK_LEAVES, space.getBlockState(floor.above()).getBlock());
        var holder = TestHost.server().getAdvancements().get(
                ResourceLocation.fromNamespaceAndPath("invincible", "power/gone_with_the_nothing"));
        assertFalse(p.getAdvancements().getOrStartProgress(holder).getRemainingCriteria().iterator().hasNext());

        // The leaves starve for air in space but not in the overworld, and a null level gives
        // false.
        assertTrue(AirlessMachines.starved(space, floor.above()));
        assertFalse(AirlessMachines.starved(TestHost.server().getLevel(Level.OVERWORLD), floor.above()));
        assertFalse(AirlessMachines.starved(null, floor));
    }

    @Test
    void scannerFindsTheEnclosedVolumeOrTheLeak() {
        // A 2x1x1 pocket at x 0..1 inside walls: every other cell seals.
        BlockSealing pocket = pos -> {
            // Unpacks the long position. Only cells (0,0,0) and (1,0,0) fail to seal.
            int x = BlockPos.getX(pos), y = BlockPos.getY(pos), z = BlockPos.getZ(pos);
            return !(y == 0 && z == 0 && (x == 0 || x == 1));
        };
        // A limit of 10 covers the 2-cell pocket, so the scan is sealed and returns exactly those
        // two cells.
        ScanResult sealed = SealedVolumeScanner.scan(BlockPos.asLong(0, 0, 0), pocket, 10);
        assertTrue(sealed.isSealed());
        assertEquals(Set.of(BlockPos.asLong(0, 0, 0), BlockPos.asLong(1, 0, 0)), Set.copyOf(sealed.positions()));
        // A limit of 1 is smaller than the 2-cell pocket, so the same scan reports UNSEALED.
        assertEquals(ScanResult.Status.UNSEALED, SealedVolumeScanner.scan(BlockPos.asLong(0, 0, 0), pocket, 1).status());
        assertEquals(ScanResult.Status.UNSEALED, SealedVolumeScanner.scan(BlockPos.asLong(5, 5, 5), pocket, 10).status(),
                "the origin is a wall");
        // When nothing seals, the fill keeps growing past the limit of 50 and reports UNSEALED.
        assertEquals(ScanResult.Status.UNSEALED, SealedVolumeScanner.scan(BlockPos.asLong(0, 0, 0), pos -> false, 50).status(),
                "open space leaks past the limit");
        BlockSealing unloaded = new BlockSealing() {
            public boolean seals(long pos) { return pocket.seals(pos); }
            // Only cells with x below 1 are readable, so reaching the pocket cell at x 1 makes the
            // scan UNREADABLE with no positions.
            public boolean isReadable(long pos) { return BlockPos.getX(pos) < 1; }
        };
        ScanResult unknown = SealedVolumeScanner.scan(BlockPos.asLong(0, 0, 0), unloaded, 10);
        assertEquals(ScanResult.Status.UNREADABLE, unknown.status());
        assertEquals(0, unknown.size());

        // The four cases: (true,false,false) seals, (true,true,true) does not, (false,true,true)
        // seals, (false,false,false) does not.
        assertTrue(LevelSealing.seals(true, false, false));
        assertFalse(LevelSealing.seals(true, true, true), "an open tagged door lets air through");
        assertTrue(LevelSealing.seals(false, true, true));
        assertFalse(LevelSealing.seals(false, false, false));
    }

    @Test
    void pressureRisesAndFallsAndTheIndexHoldsTheUnion() {
        // With the arguments 20 and 100, pressure rises 0.05 per step and falls 0.01 per step.
        // From 0.99, the rise of 0.05 would reach 1.04 but is capped at 1. At 0 it does not fall
        // below 0.
        assertEquals(0.05f, AirPressure.step(0f, true, 20, 100), 1e-6);
        assertEquals(0.99f, AirPressure.step(1f, false, 20, 100), 1e-6);
        assertEquals(1f, AirPressure.step(0.99f, true, 20, 100), 1e-6);
        assertEquals(0f, AirPressure.step(0f, false, 20, 0));
        // A pressure exactly at the threshold of 0.2 counts as breathable, while 0.19 does not.
        assertTrue(AirPressure.isBreathable(0.2f, 0.2f));
        assertFalse(AirPressure.isBreathable(0.19f, 0.2));

        AirVolumeIndex index = new AirVolumeIndex();
        index.publish(1L, new LongOpenHashSet(new long[] {10L, 11L}));
        index.publish(2L, new LongOpenHashSet(new long[] {11L, 12L}));
        // Cell 11 is in both volumes, so withdrawing machine 1 frees only cell 10.
        index.withdraw(1L);
        assertFalse(index.isPressurized(10L));
        assertTrue(index.isPressurized(11L), "still held by the other machine");
        // Withdrawing an id never published changes nothing, so cells 11 and 12 remain.
        index.withdraw(99L);
        assertEquals(2, index.pressurizedPositions().size());
    }
}
