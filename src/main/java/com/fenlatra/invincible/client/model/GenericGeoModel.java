/*
 * GeckoLib model whose three resource locations are built once in the constructor from a fixed
 * base name and then returned unchanged, so one instance maps to one asset set whichever entity
 * asks.
 */
package com.fenlatra.invincible.client.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;

/**
 * Reusable {@link GeoModel} for any data-driven entity. Paths are resolved
 * once from the base name using the standard layout:
 * {@code geo/entities/<id>.geo.json}, {@code textures/entity/<id>.png},
 * {@code animations/<id>.animation.json}.
 */
public class GenericGeoModel<T extends Mob & GeoEntity> extends GeoModel<T> {

    private final ResourceLocation geo;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * For a base name of "foo" the fields become invincible:geo/entities/foo.geo.json,
     * invincible:textures/entity/foo.png and invincible:animations/foo.animation.json.
     */
    public GenericGeoModel(String baseName) {
        this.geo = path("geo/entities/" + baseName + ".geo.json");
        this.texture = path("textures/entity/" + baseName + ".png");
        this.animation = path("animations/" + baseName + ".animation.json");
    }

    private static ResourceLocation path(String rel) {
        return ResourceLocation.fromNamespaceAndPath("invincible", rel);
    }

    /**
     * The entity argument is ignored; every entity rendered with this instance shares the same
     * geometry, texture and animation.
     */
    @Override
    public ResourceLocation getModelResource(T entity) {
        return geo;
    }

    @Override
    public ResourceLocation getTextureResource(T entity) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T entity) {
        return animation;
    }
}
