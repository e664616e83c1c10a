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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The armor workbench: opens its menu when used, runs its build clock on the server, and spills
 * its materials when broken. Drawn by its GeckoLib block entity.
 */
public class ArmorWorkbenchBlock extends Block implements EntityBlock {

    public ArmorWorkbenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ArmorWorkbenchBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No block model is drawn; only the block entity renderer shows the bench.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // The build clock is server-only; the client learns its state from block updates.
        if (level.isClientSide() || type != ModBlockEntities.ARMOR_WORKBENCH_BE.get()) return null;
        // The type was checked just above, so the cast to the bench entity holds.
        return (l, pos, s, be) -> ArmorWorkbenchBlockEntity.serverTick(l, pos, s, (ArmorWorkbenchBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The position rides the open-menu data, where the menu's client constructor reads it.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ArmorWorkbenchBlockEntity bench) {
            serverPlayer.openMenu(bench, pos);
        }
        // Both sides report the use as handled, so no item use follows. The client returns SUCCESS
        // and swings the arm; the server returns CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real removal spills the materials, not a state change of this same block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ArmorWorkbenchBlockEntity bench) {
            // Contents drop before super.onRemove, which removes the block entity and its contents
            // with it.
            bench.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
