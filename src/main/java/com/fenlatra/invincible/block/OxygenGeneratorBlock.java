package com.fenlatra.invincible.block;

import com.fenlatra.invincible.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The oxygen generator: opens its menu when used, runs its machine on the server, re-scans its
 * room when a neighbour changes, and spills its slots when broken.
 */
public class OxygenGeneratorBlock extends Block implements EntityBlock {

    /** True while the machine supplies air; set by its block entity, read for the light level. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    /**
     * The machine starts unlit; its block entity turns LIT on once it supplies air, and LIT drives
     * the light level.
     */
    public OxygenGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT has to be declared here, or setting it in the constructor's default state would
        // fail.
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OxygenGeneratorBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // With this shape the block model is not baked; the block entity renderer draws the whole
        // machine.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // It ticks on the server only, and only for the generator's own type, so the cast in the
        // lambda below always holds.
        if (level.isClientSide() || type != ModBlockEntities.OXYGEN_GENERATOR_BE.get()) return null;
        return (l, pos, s, be) -> OxygenGeneratorBlockEntity.tick(l, pos, s, (OxygenGeneratorBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof OxygenGeneratorBlockEntity generator) {
            // Passing pos sends the position with the menu, so the client's menu can find the same
            // block entity.
            serverPlayer.openMenu(generator, pos);
        }
        // It returns success on both sides even when no menu opened, so the click is used up and
        // no item action follows.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        // A wall beside the machine may have opened or closed its room.
        if (level.getBlockEntity(pos) instanceof OxygenGeneratorBlockEntity generator) {
            generator.invalidateVolume();
        }
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Turning LIT on or off keeps the same block, so only a real removal spills the slots.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof OxygenGeneratorBlockEntity generator) {
            // The contents drop before super.onRemove, which removes the block entity; after it,
            // getBlockEntity would find nothing to spill.
            generator.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
