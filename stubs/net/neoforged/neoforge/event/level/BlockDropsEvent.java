// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockDropsEvent: not the real NeoForge.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Fired when a broken block's drops are about to be spawned. */
public class BlockDropsEvent extends BlockEvent {
    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state) { super(level, pos, state); }
}
