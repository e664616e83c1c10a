// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: not the real game class.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;

/** A use of a block item on a block face: the new block goes to the cell in front of that face. */
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext ctx) { super(ctx.getPlayer(), ctx.getHand(), new BlockHitResult(ctx.getClickLocation(), ctx.getClickedFace(), ctx.getClickedPos(), false)); }

    /**
     * Always offset here; the game places into a replaceable clicked block.
     */
    @Override public BlockPos getClickedPos() { return super.getClickedPos().relative(getClickedFace()); }

    public Direction getHorizontalDirection() { return getPlayer().getDirection(); }
}
