// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration: not the real game class.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
