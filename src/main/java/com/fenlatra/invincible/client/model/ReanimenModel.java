/*
 * Uses one geometry and one animation for all reanimen, choosing the texture from the entity's
 * variant number.
 */
package com.fenlatra.invincible.client.model;

import com.fenlatra.invincible.entity.ReanimenEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ReanimenModel extends GeoModel<ReanimenEntity> {

    @Override
    public ResourceLocation getModelResource(ReanimenEntity reanimen) {
        return ResourceLocation.fromNamespaceAndPath("invincible", "geo/entities/reanimen.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ReanimenEntity reanimen) {
        int variant = reanimen.getVariant();
        // Variant 0 maps to the unsuffixed reanimen.png; any other value appends an underscore and
        // the number, so variant 2 loads reanimen_2.png.
        String suffix = variant == 0 ? "" : "_" + variant;
        return ResourceLocation.fromNamespaceAndPath(
                "invincible", "textures/entity/reanimen" + suffix + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(ReanimenEntity reanimen) {
        return ResourceLocation.fromNamespaceAndPath("invincible", "animations/reanimen.animation.json");
    }
}
