/*
 * Resolves the GeckoLib geometry, texture and animation locations for an armor entity by mapping
 * its type id to a base name through SuitVisual and slotting that name into three fixed folder
 * patterns under the invincible namespace.
 */
package com.fenlatra.invincible.client.model;

import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.suit.SuitVisual;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ArmorGeoModel extends GeoModel<ArmorEntity> {

    @Override
    public ResourceLocation getModelResource(ArmorEntity armor) {
        return path("geo/entities/" + baseName(armor) + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ArmorEntity armor) {
        return path("textures/entity/" + baseName(armor) + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(ArmorEntity armor) {
        return path("animations/" + baseName(armor) + ".animation.json");
    }

    /**
     * Each getter calls this anew, so all three resources for one armor share the same base name,
     * and assets for that name must be present under all three folders.
     */
    private static String baseName(ArmorEntity armor) {
        return SuitVisual.modelBaseOf(armor.getTypeId());
    }

    private static ResourceLocation path(String rel) {
        return ResourceLocation.fromNamespaceAndPath("invincible", rel);
    }
}
