/*
 * Renders armor with GeckoLib through a defaulted item model whose geometry, texture and animation
 * resources are all resolved from "invincible:armor/invincible_armor".
 */
package com.fenlatra.invincible.items.armors.invincible;

import com.fenlatra.invincible.items.armors.CustomArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class InvincibleArmorRenderer extends GeoArmorRenderer<CustomArmorItem> {
    public InvincibleArmorRenderer() {
        super(new DefaultedItemGeoModel<>(new ResourceLocation("invincible", "armor/invincible_armor")));
    }
}
