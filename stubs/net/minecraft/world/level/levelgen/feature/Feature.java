// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.Feature: not the real game class.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** World generation does not run here: features are registered and never placed by the stand-in. */
public abstract class Feature<FC extends FeatureConfiguration> {
    /**
     * The codec is dropped here; the game keeps it.
     */
    protected Feature(Codec<FC> codec) {}

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
