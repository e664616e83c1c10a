// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.FeaturePlaceContext: not the real game class.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** World generation does not run here; this only carries what a feature would read. */
public record FeaturePlaceContext<FC extends FeatureConfiguration>(WorldGenLevel level, BlockPos origin, RandomSource random, FC config) {
}
