/*
 * Shows an animated GeckoLib model through Model3DBlockEntity instead of a baked block model. When
 * used with an empty hand on the server, it sends the clicking player an OpenResetChamberPacket.
 * The block keeps no state of its own.
 */
package com.fenlatra.invincible.block;

/**
 * Reset chamber: renders an animated GeckoLib model and, when used, sends
 * {@link com.fenlatra.invincible.network.OpenResetChamberPacket} to the clicking player.
 */
public class ResetChamberBlock extends net.minecraft.world.level.block.Block
        implements net.minecraft.world.level.block.EntityBlock {

    public ResetChamberBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(
            net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Reuses the shared model entity, so the idle clip is named after this block's registry
        // path.
        return new Model3DBlockEntity(pos, state);
    }

    @Override // GeckoLib renders the model itself
    protected net.minecraft.world.level.block.RenderShape getRenderShape(
            net.minecraft.world.level.block.state.BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves out the static block model, so only the block entity
        // renderer draws this block.
        return net.minecraft.world.level.block.RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.phys.BlockHitResult hit) {
        // The packet is sent only from the server and only to a ServerPlayer. The client side of
        // the use does nothing here.
        if (!level.isClientSide() && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                    serverPlayer, new com.fenlatra.invincible.network.OpenResetChamberPacket());
        }
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server. Either way the use is handled here.
        return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
    }
}
