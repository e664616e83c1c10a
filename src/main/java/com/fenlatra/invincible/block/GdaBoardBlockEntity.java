package com.fenlatra.invincible.block;

import com.fenlatra.invincible.entity.CecilNpcEntity;
import com.fenlatra.invincible.registry.ModBlockEntities;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity of the GDA board: after a short settle it summons a single
 * officer in front of the board, when placed in the overworld. The officer is
 * the ordinary {@code npc_cecil} NPC. No NPC is summoned when one is already
 * near the board, and the flag is saved so a reloaded board does not summon
 * again.
 */
public class GdaBoardBlockEntity extends BlockEntity {

    /** Range within which an existing officer counts as already present. */
    private static final double LOOK_RADIUS = 16.0;

    /** Ticks the board waits before it summons its officer. */
    private static final int SETTLE_TICKS = 40;

    /** Server ticks survived since placement (not persisted; resets on reload). */
    private int age;

    /** Whether the board has already been given (or found) its official. */
    private boolean officerSummoned;

    public GdaBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GDA_BOARD_BE.get(), pos, state);
    }

    /** Server-side settle clock; summons the officer once, then goes idle. */
    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  GdaBoardBlockEntity be) {
        if (be.officerSummoned || !(level instanceof ServerLevel server)) return;
        // The age counter is not saved, so after a reload the 40-tick wait starts over. The saved
        // flag still stops a second summon.
        if (be.age++ < SETTLE_TICKS) return;
        // The flag is set before the search and the spawn, so the board never tries again, even if
        // the spawn fails or happens in another dimension.
        be.officerSummoned = true;
        be.setChanged();
        if (!hasOfficerNear(server, pos)) summonOfficer(server, pos, state);
    }

    /** True when a live officer is already within range. */
    private static boolean hasOfficerNear(ServerLevel level, BlockPos pos) {
        // The search covers a cube 16 blocks out from the board's cell, and it counts any living
        // NPC of this class, whatever its id.
        AABB box = new AABB(pos).inflate(LOOK_RADIUS);
        return !level.getEntitiesOfClass(CecilNpcEntity.class, box, Entity::isAlive).isEmpty();
    }

    /** Spawns the officer in front of the board's facing. */
    private static void summonOfficer(ServerLevel level, BlockPos pos, BlockState state) {
        // Overworld only: a board placed in another dimension stays empty.
        if (!level.dimension().equals(Level.OVERWORLD)) return;
        // If the state has no facing, the officer is placed north of the board.
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING)
                ? state.getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
        // Two blocks out along the facing, turned to look back at the board.
        BlockPos spot = pos.relative(facing, 2);
        CecilNpcEntity officer = ModEntities.NPC_CECIL.get().create(level);
        // create may return null, and in that case the board stays empty and does not retry.
        if (officer == null) return;
        // The 0.5 offsets put the officer in the middle of the block. It faces the opposite way
        // from the board so it looks back at it.
        officer.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                facing.getOpposite().toYRot(), 0.0F);
        // This sets the id to cecil explicitly, so the officer behaves as the ordinary npc_cecil
        // NPC.
        officer.setNpcId("cecil");
        level.addFreshEntity(officer);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("OfficerSummoned", officerSummoned);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        officerSummoned = tag.getBoolean("OfficerSummoned");
    }
}
