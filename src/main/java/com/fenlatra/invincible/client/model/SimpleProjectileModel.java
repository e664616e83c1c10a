/*
 * GeckoLib model for projectiles whose geometry, texture and animation locations are passed in
 * fully formed at construction and returned as they are for every projectile, so one class covers
 * many projectile types with a separate instance per asset set.
 */
package com.fenlatra.invincible.client.model;

import com.fenlatra.invincible.entity.projectile.AbstractProjectile;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SimpleProjectileModel<T extends AbstractProjectile> extends GeoModel<T> {

    private final ResourceLocation geo;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * No namespace is added here; callers supply complete locations.
     */
    public SimpleProjectileModel(ResourceLocation geo, ResourceLocation texture, ResourceLocation animation) {
        this.geo = geo;
        this.texture = texture;
        this.animation = animation;
    }

    @Override
    public ResourceLocation getModelResource(T projectile) { return geo; }

    @Override
    public ResourceLocation getTextureResource(T projectile) { return texture; }

    @Override
    public ResourceLocation getAnimationResource(T projectile) { return animation; }
}
