/*
 * Generic GeckoLib renderer for projectiles, with a uniform scale applied. It is built either from
 * three explicit resource paths, or from one base name that yields all three paths.
 */
package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.client.model.SimpleProjectileModel;
import com.fenlatra.invincible.entity.projectile.AbstractProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SimpleProjectileRenderer<T extends AbstractProjectile> extends GeoEntityRenderer<T> {

    public SimpleProjectileRenderer(EntityRendererProvider.Context ctx,
                                    ResourceLocation geo, ResourceLocation texture, ResourceLocation animation,
                                    float scale) {
        super(ctx, new SimpleProjectileModel<>(geo, texture, animation));
        // Applies the given size factor to the whole model.
        this.withScale(scale);
    }

    public SimpleProjectileRenderer(EntityRendererProvider.Context ctx, String baseName, float scale) {
        // All three paths are in the "invincible" namespace and follow one naming pattern. For
        // example, the base name "bolt" gives geo/entities/bolt.geo.json, textures/entity/bolt.png
        // and animations/bolt.animation.json.
        this(ctx,
            ResourceLocation.fromNamespaceAndPath("invincible", "geo/entities/" + baseName + ".geo.json"),
            ResourceLocation.fromNamespaceAndPath("invincible", "textures/entity/" + baseName + ".png"),
            ResourceLocation.fromNamespaceAndPath("invincible", "animations/" + baseName + ".animation.json"),
            scale
        );
    }
}
