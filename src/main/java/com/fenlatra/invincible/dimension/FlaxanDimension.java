/*
 * Holds the dimension key that portal teleport code compares against to pick the Flaxan landing
 * path.
 */
package com.fenlatra.invincible.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Central constant holder for the Flaxan pocket dimension.
 */
public class FlaxanDimension {

    /**
     * Equals the key parsed from the block entity's default destination string, so that default
     * takes the Flaxan branch.
     */
    public static final ResourceKey<Level> FLAXAN = ResourceKey.create(
            Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("invincible", "flaxan"));
}
