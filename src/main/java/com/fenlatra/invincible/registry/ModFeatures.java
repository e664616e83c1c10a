/*
 * Registers the asteroid world-generation feature type under the invincible namespace; it is built
 * once FEATURES is attached to the mod event bus and the feature registry is filled.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.dimension.worldgen.AsteroidFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModFeatures {

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "invincible");

    /**
     * Worldgen data refers to this type as invincible:asteroid_cluster, and get() on the holder
     * works only after registration has run.
     */
    public static final DeferredHolder<Feature<?>, AsteroidFeature> ASTEROID_CLUSTER =
            FEATURES.register("asteroid_cluster", AsteroidFeature::new);
}
