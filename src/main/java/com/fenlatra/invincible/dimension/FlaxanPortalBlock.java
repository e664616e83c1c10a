package com.fenlatra.invincible.dimension;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The Flaxan portal: opened by invasions, the Force Portal ability and the portal generator, and
 * standing for good at the Flaxan home point. Its block entity ticks its lifespan and teleports.
 */
public class FlaxanPortalBlock extends DimensionalPortalBlock {

    /**
     * A unit codec has no fields: every decoded block is a fresh instance from the no-argument
     * constructor.
     */
    public static final MapCodec<FlaxanPortalBlock> CODEC = MapCodec.unit(FlaxanPortalBlock::new);

    public FlaxanPortalBlock() {
        super(FlaxanPortalBlockEntity.DEFAULT_TINT, 10);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * The space the portal fills: its model is drawn three times the block's size around the
     * block's bottom centre, so the box reaches one block out on each side and three blocks up.
     */
    public static AABB portalAabb(BlockPos pos) {
        // For pos (0, 64, 0) and a scale of 3 the box runs from (-1, 64, -1) to (2, 67, 2), a 3×3
        // footprint centred on the block.
        return new AABB(pos.getX() - 1, pos.getY(), pos.getZ() - 1,
                pos.getX() + 2, pos.getY() + PORTAL_SCALE, pos.getZ() + 2);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // Lifespan and teleporting are server work; the client copy only renders.
        return level.isClientSide() ? null : FlaxanPortalBlockEntity::tick;
    }
}
