/*
 * Renders the armor with GeckoLib using a defaulted item model at invincible:armor/omni-man_armor,
 * from which the model's geometry, texture and animation files are located.
 */
package com.fenlatra.invincible.items.armors.omniMan;

import com.fenlatra.invincible.items.armors.CustomArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class OmniManArmorRenderer extends GeoArmorRenderer<CustomArmorItem> {
    public OmniManArmorRenderer() {
        super(new DefaultedItemGeoModel<>(new ResourceLocation("invincible", "armor/omni-man_armor")));
    }
}
