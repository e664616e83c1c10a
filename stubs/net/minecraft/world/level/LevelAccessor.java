// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: not the real game class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    boolean isEmptyBlock(BlockPos pos);
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    RandomSource getRandom();
}
