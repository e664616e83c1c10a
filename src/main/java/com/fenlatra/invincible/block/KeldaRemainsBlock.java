/*
 * Lets a player bond a suit by using these remains with an empty hand. On the server it asks
 * SuitBonding.bond and stores the result in the block state as the SPENT property. Spent remains
 * refuse through SuitBonding.refuseSpent instead. Nothing runs on the client.
 */
package com.fenlatra.invincible.block;

import com.fenlatra.invincible.suit.SuitBonding;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Remains that bond a suit to the player who uses them. One-shot: marked spent after a
 * successful bond.
 */
public class KeldaRemainsBlock extends Block {

    public static final BooleanProperty SPENT = BooleanProperty.create("spent");

    public KeldaRemainsBlock(BlockBehaviour.Properties props) {
        super(props);
        // Newly placed remains start unspent. SPENT must be added in createBlockStateDefinition
        // for this setValue to be valid.
        this.registerDefaultState(this.stateDefinition.any().setValue(SPENT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SPENT);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings. Every bonding decision is made on
        // the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            if (state.getValue(SPENT)) {
                SuitBonding.refuseSpent(sp);
                return InteractionResult.CONSUME;
            }
            // A failed bond leaves the block unspent so the player can try again.
            // setBlockAndUpdate sends the new state to neighbours and clients.
            if (SuitBonding.bond(sp)) {
                level.setBlockAndUpdate(pos, state.setValue(SPENT, true));
            }
            return InteractionResult.CONSUME;
        }
        // A non-ServerPlayer on the server gets PASS, so the interaction falls through.
        return InteractionResult.PASS;
    }
}
