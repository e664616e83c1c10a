// Stand-in for Minecraft's net.minecraft.world.item.Tiers: not the real game class.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Only the drops tag is carried; the game's tiers also hold uses, speed and damage.
 */
public enum Tiers implements Tier {
    WOOD("wooden"), STONE("stone"), IRON("iron"), DIAMOND("diamond"), GOLD("gold"), NETHERITE("netherite");

    private final TagKey<Block> incorrect;

    Tiers(String name) {
        incorrect = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("incorrect_for_" + name + "_tool"));
    }

    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return incorrect; }
}
