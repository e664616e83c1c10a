/*
 * Builds a glass shell in the space dimension with an oxygen generator inside it. It opens the
 * generator's menu as a player and loads water, a bottle and coal through the menu's slots. After
 * 20 ticks it checks the room volume, pressure, burn time, the lit state, breathable air, machine
 * starvation, the bottle's air and the player's oxygen. It then breaks one wall block and checks
 * that the room loses its air. The second test calls the block entity's static helpers directly:
 * the publish or withdraw choice, where the room scan starts, and which items each slot accepts.
 */
package com.fenlatra.invincible.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.OptionalLong;
import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerOxygenState;
import com.fenlatra.invincible.dimension.OxygenSystem;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.dimension.air.AirGear;
import com.fenlatra.invincible.dimension.air.AirlessMachines;
import com.fenlatra.invincible.menu.OxygenGeneratorMenu;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The oxygen generator pressurises the sealed room around it, through its menu's slots. */
class OxygenGeneratorTest {

    @Test
    void generatorMakesASealedRoomBreathableUntilItLeaks() {
        ServerPlayer p = TestHost.player("RoomBreather");
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.HUMAN));
        ServerLevel space = TestHost.server().getLevel(SpaceDimension.SPACE);
        // Only cells whose largest offset from the centre is 2 become glass. That makes the shell
        // of a 5x5x5 cube around a hollow 3x3x3 of 27 cells.
        BlockPos centre = new BlockPos(2000, 120, 2000);
        for (int x = -2; x <= 2; x++)
            for (int y = -2; y <= 2; y++)
                for (int z = -2; z <= 2; z++)
                    if (Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z))) == 2)
                        space.setBlockAndUpdate(centre.offset(x, y, z), Blocks.GLASS.defaultBlockState());
        // The generator takes one of the 27 hollow cells, one block below the centre, which is why
        // the expected room volume is 26.
        BlockPos gen = centre.offset(0, -1, 0);
        space.setBlockAndUpdate(gen, ModBlocks.OXYGEN_GENERATOR.get().defaultBlockState());
        // Puts the player inside the room, one block east of the centre.
        p.teleportTo(space, centre.getX() + 1.5, centre.getY(), centre.getZ() + 0.5, Set.of(), 0, 0);
        // Starts the player's oxygen at 100 so that the later check can see it refilled to
        // DEFAULT_MAX.
        p.setData(ModDataComponents.OXYGEN_STATE.get(), new PlayerOxygenState(100, PlayerOxygenState.DEFAULT_MAX));

        // Using the block opens its menu, which becomes the player's containerMenu.
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, gen);
        OxygenGeneratorMenu menu = assertInstanceOf(OxygenGeneratorMenu.class, p.containerMenu);
        menu.getSlot(OxygenGeneratorBlockEntity.SLOT_INPUT).set(new ItemStack(Items.WATER_BUCKET));
        menu.getSlot(OxygenGeneratorBlockEntity.SLOT_BOTTLE_LEFT).set(new ItemStack(ModItems.OXYGEN_BOTTLE.get()));
        p.getInventory().setItem(9, new ItemStack(Items.COAL, 2));
        // Coal is placed in inventory slot 9, and the test expects menu slot 4 to hold that stack.
        // Quick-moving it must send both pieces of coal into the fuel slot.
        menu.quickMoveStack(p, 4);
        assertEquals(2, menu.getSlot(OxygenGeneratorBlockEntity.SLOT_FUEL).getItem().getCount(), "coal goes to the fuel slot");

        TestHost.tick(20);
        assertEquals(26, menu.roomVolume(), "a 3x3x3 room less the machine");
        assertTrue(menu.pressure() > 0.2f);
        assertTrue(menu.burnTicks() > 0);
        assertTrue(space.getBlockState(gen).getValue(OxygenGeneratorBlock.LIT));
        // The centre of the sealed room counts as breathable, and the generator itself is not
        // starved of air.
        assertTrue(OxygenSystem.breathableAt(space, centre));
        assertFalse(AirlessMachines.starved(space, gen));
        // A spot ten blocks east lies outside the glass, so a machine there still counts as
        // starved.
        assertTrue(AirlessMachines.starved(space, centre.offset(10, 0, 0)));
        assertEquals(PlayerOxygenState.DEFAULT_MAX, p.getData(ModDataComponents.OXYGEN_STATE.get()).oxygenTicks());
        assertTrue(AirGear.contents(menu.getSlot(OxygenGeneratorBlockEntity.SLOT_BOTTLE_LEFT).getItem()).airTicks() > 0);
        // The water level starts at 1000 for one bucket. Staying above 900 but below 1000 shows
        // that both the room and the bottle drew some of it.
        assertTrue(menu.waterMb() < 1000 && menu.waterMb() > 900, "one bucket, drawn on by room and bottle");
        assertSame(Items.BUCKET, menu.getSlot(OxygenGeneratorBlockEntity.SLOT_INPUT).getItem().getItem(),
                "the empty bucket is left, not melted");

        // Removing the east wall block at offset 2 opens the room to the airless space outside.
        space.setBlockAndUpdate(centre.offset(2, 0, 0), Blocks.AIR.defaultBlockState());
        // Gives the generator 150 ticks to find the leak and the air to drain away.
        TestHost.tick(150);
        assertFalse(OxygenSystem.breathableAt(space, centre), "a leaking room loses its air");
        assertEquals(0, menu.roomVolume());
        // Closing the menu and removing the generator leave nothing running in the space level
        // that later tests on the shared server would meet.
        p.closeContainer();
        space.setBlockAndUpdate(gen, Blocks.AIR.defaultBlockState());
    }

    @Test
    void publishingFollowsTheBreathableLineAndTheScanStartsBesideTheMachine() {
        // With the flags true, false and room present, the result is PUBLISH. The same first two
        // flags without a room give NONE.
        assertEquals(OxygenGeneratorBlockEntity.IndexTransition.PUBLISH,
                OxygenGeneratorBlockEntity.indexTransition(true, false, true));
        assertEquals(OxygenGeneratorBlockEntity.IndexTransition.NONE,
                OxygenGeneratorBlockEntity.indexTransition(true, false, false), "never without a room");
        // False then true gives WITHDRAW. Two true flags without a room give NONE.
        assertEquals(OxygenGeneratorBlockEntity.IndexTransition.WITHDRAW,
                OxygenGeneratorBlockEntity.indexTransition(false, true, true));
        assertEquals(OxygenGeneratorBlockEntity.IndexTransition.NONE,
                OxygenGeneratorBlockEntity.indexTransition(true, true, false));
        long machine = BlockPos.asLong(0, 0, 0);
        // The predicate marks positions to pass over. If none is marked, the cell right above the
        // machine is chosen. If only that cell is marked, the next pick is one step north at z -
        // 1.
        assertEquals(OptionalLong.of(BlockPos.asLong(0, 1, 0)), OxygenGeneratorBlockEntity.pickScanOrigin(machine, pos -> false));
        assertEquals(OptionalLong.of(BlockPos.asLong(0, 0, -1)),
                OxygenGeneratorBlockEntity.pickScanOrigin(machine, pos -> pos == BlockPos.asLong(0, 1, 0)));
        // If every candidate is marked, there is no scan origin at all.
        assertEquals(OptionalLong.empty(), OxygenGeneratorBlockEntity.pickScanOrigin(machine, pos -> true));
        // The input slot takes ice and refuses dirt, the fuel slot refuses dirt, and the right
        // bottle slot takes an oxygen tank.
        assertTrue(OxygenGeneratorBlockEntity.canPlace(OxygenGeneratorBlockEntity.SLOT_INPUT, new ItemStack(Items.ICE)));
        assertFalse(OxygenGeneratorBlockEntity.canPlace(OxygenGeneratorBlockEntity.SLOT_INPUT, new ItemStack(Items.DIRT)));
        assertFalse(OxygenGeneratorBlockEntity.canPlace(OxygenGeneratorBlockEntity.SLOT_FUEL, new ItemStack(Items.DIRT)));
        assertTrue(OxygenGeneratorBlockEntity.canPlace(OxygenGeneratorBlockEntity.SLOT_BOTTLE_RIGHT,
                new ItemStack(ModItems.OXYGEN_TANK.get())));
    }
}
