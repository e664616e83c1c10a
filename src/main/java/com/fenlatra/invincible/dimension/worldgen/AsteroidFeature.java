package com.fenlatra.invincible.dimension.worldgen;

import com.fenlatra.invincible.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * The {@code asteroid_cluster} feature: a few rough balls of stone floating together, seamed with
 * the asteroid ores and ice. Only empty space is filled, so clusters never cut into terrain.
 */
public class AsteroidFeature extends Feature<NoneFeatureConfiguration> {

    public AsteroidFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        boolean placed = false;
        // Two to four lumps within six blocks of the origin, each of radius two to four.
        int lumps = 2 + random.nextInt(3);
        for (int i = 0; i < lumps; i++) {
            // Centres are offset by -6 to 6 blocks in x and z and by -3 to 3 in y.
            BlockPos centre = origin.offset(random.nextInt(13) - 6, random.nextInt(7) - 3, random.nextInt(13) - 6);
            int radius = 2 + random.nextInt(3);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // The +1 lets a few blocks past the radius through, roughening the edge.
                        if (dx * dx + dy * dy + dz * dz > radius * radius + random.nextInt(2)) continue;
                        BlockPos pos = centre.offset(dx, dy, dz);
                        // Only air is replaced, so lumps that overlap never overwrite each other's
                        // rock or any terrain.
                        if (!level.isEmptyBlock(pos)) continue;
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.setBlock(pos, rock(random), 2);
                        placed = true;
                    }
                }
            }
        }
        // This is false only when every spot in every lump was already filled.
        return placed;
    }

    /** Mostly stone; about one block in ten iron, coal or ice. */
    private static BlockState rock(RandomSource random) {
        // Each special block has a 1-in-30 chance, so the three together give 3 in 30, one in ten.
        return switch (random.nextInt(30)) {
            case 0 -> ModBlocks.ASTEROID_IRON_ORE.get().defaultBlockState();
            case 1 -> ModBlocks.ASTEROID_COAL_ORE.get().defaultBlockState();
            case 2 -> ModBlocks.ASTEROID_ICE.get().defaultBlockState();
            default -> Blocks.STONE.defaultBlockState();
        };
    }
}
