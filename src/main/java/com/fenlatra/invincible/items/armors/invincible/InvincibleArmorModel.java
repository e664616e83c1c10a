/*
 * Maps any ArmorItem to fixed geometry, texture and animation files in the "invincible" namespace.
 * The animatable argument is ignored, so every item rendered through this model gets the same
 * three resources.
 */
package com.fenlatra.invincible.items.armors.invincible;

import com.fenlatra.invincible.items.armors.ArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class InvincibleArmorModel extends GeoModel<ArmorItem>
{
    @Override
    public ResourceLocation getModelResource(ArmorItem animatable)
    {
        return new ResourceLocation("invincible", "geo/invincible_armor.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ArmorItem animatable)
    {
        return new ResourceLocation("invincible", "textures/armors/invincible_armor_texture.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ArmorItem animatable)
    {
        return new ResourceLocation("invincible", "animations/armors/invincible_armor.animation.json");
    }
}
