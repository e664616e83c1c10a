/*
 * Supplies GeckoLib resource locations and a render type for block entities, building each path
 * from the block entity's base name at call time, so one model instance can serve every block
 * entity of the generic type.
 */
package com.fenlatra.invincible.client.model;

import com.fenlatra.invincible.block.AnimatedBlockEntity;

import java.util.Set;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.model.GeoModel;

/**
 * Shared model for all data-driven block entities. Resources are namespaced
 * by block id: {@code animations/block/<id>.animation.json},
 * {@code geo/block/<id>.geo.json}, {@code textures/block/<id>.png}.
 */
public class GenericGeoBlockModel<T extends BlockEntity & AnimatedBlockEntity> extends GeoModel<T> {

    /**
     * Matching is by exact base name, and Set.of yields an immutable set, so adding another
     * translucent block means editing this literal.
     */
    private static final Set<String> TRANSLUCENT = Set.of("reset_chamber");

    // Blocks listed in TRANSLUCENT render with the translucent entity render type.
    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        if (TRANSLUCENT.contains(animatable.getBaseName())) {
            return RenderType.entityTranslucent(texture);
        }
        // Any other base name keeps whatever render type GeoModel chooses by default for the
        // texture.
        return super.getRenderType(animatable, texture);
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return path("geo/block/" + animatable.getBaseName() + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return path("textures/block/" + animatable.getBaseName() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return path("animations/block/" + animatable.getBaseName() + ".animation.json");
    }

    private static ResourceLocation path(String rel) {
        return ResourceLocation.fromNamespaceAndPath("invincible", rel);
    }
}
