// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: not the real game class.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** Places the block in front of the clicked face when that cell is empty; EntityPlaceEvent can undo it. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext ctx = new BlockPlaceContext(context);
        Level level = ctx.getLevel();
        // Only an air cell takes the block here; Minecraft also replaces replaceable blocks such
        // as grass and checks for entities in the way.
        if (!level.isEmptyBlock(ctx.getClickedPos())) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(ctx);
        if (state == null) return InteractionResult.FAIL;
        BlockState before = level.getBlockState(ctx.getClickedPos());
        level.setBlock(ctx.getClickedPos(), state, Block.UPDATE_ALL);
        if (!level.isClientSide() && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, ctx.getClickedPos(), state, ctx.getPlayer())).isCanceled()) {
            level.setBlock(ctx.getClickedPos(), before, Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        if (!ctx.getPlayer().getAbilities().instabuild) ctx.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
