// Stand-in for Minecraft's net.minecraft.world.item.Tier: not the real game class.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public interface Tier {
    TagKey<Block> getIncorrectBlocksForDrops();
}
