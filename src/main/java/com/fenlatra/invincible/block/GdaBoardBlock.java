/*
 * Defines a horizontally facing block with a ticking block entity. Placement sets its facing, and
 * only the server ticks the block entity. Using the block on the server sends the player a packet
 * holding the contracts posted for them, and the client opens the board from that packet. The
 * client does nothing on use beyond returning its result.
 */
package com.fenlatra.invincible.block;

import com.fenlatra.invincible.network.OpenGdaBoardPacket;
import com.fenlatra.invincible.quest.ContractBoard;
import com.fenlatra.invincible.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The GDA missions board: faces whoever placed it, summons its officer in front of it through its
 * block entity, and shows today's posted contracts when used.
 */
public class GdaBoardBlock extends Block implements EntityBlock {

    /**
     * FACING must also be added in createBlockStateDefinition, because setting a property the
     * state definition lacks throws.
     */
    public GdaBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HorizontalDirectionalBlock.FACING);
    }

    /**
     * Example: a player looking north places the board, so its face points south, back at them.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The board's face turns toward the player placing it.
        return defaultBlockState().setValue(HorizontalDirectionalBlock.FACING,
                context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GdaBoardBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // The client gets no ticker, and the type check keeps the cast below from meeting any
        // other block entity type.
        if (level.isClientSide() || type != ModBlockEntities.GDA_BOARD_BE.get()) return null;
        return (l, pos, s, be) -> GdaBoardBlockEntity.serverTick(l, pos, s, (GdaBoardBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The contracts are chosen on the server for this player and carried in the packet, so the
        // client never builds the list itself.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenGdaBoardPacket(ContractBoard.postedFor(serverPlayer)));
        }
        // Both sides report success. The client's result makes the hand swing, while the server's
        // consumes the use without a swing.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
