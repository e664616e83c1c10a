// Stand-in for NeoForge's net.neoforged.neoforge.common.IShearable: not the real NeoForge.
package net.neoforged.neoforge.common;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Something shears can cut: onSheared answers the drops, spawnShearedDrop puts one in the level. */
public interface IShearable {
    default boolean isShearable(Player player, ItemStack item, Level level, BlockPos pos) { return true; }

    default List<ItemStack> onSheared(Player player, ItemStack item, Level level, BlockPos pos) { return List.of(); }

    default void spawnShearedDrop(Level level, BlockPos pos, ItemStack drop) {
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, drop));
    }
}
