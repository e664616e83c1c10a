package com.fenlatra.invincible.client.renderer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Sky effects for Thraxa: the vanilla sky is drawn, and the fog colour dims
 * with the sun height but never drops below a quarter of the biome fog colour.
 */
@OnlyIn(Dist.CLIENT)
public class ThraxaDimensionSpecialEffects extends DimensionSpecialEffects {

    public ThraxaDimensionSpecialEffects() {
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 biomeFogColor, float sunHeight) {
        // A brightness floor keeps the fog from going fully dark at night.
        float brightness = 0.25f + 0.75f * Math.max(0.0f, sunHeight);
        // At night this gives 0.25 of the fog colour, and at sunHeight 1 it gives the full colour.
        return biomeFogColor.scale(brightness);
    }

    @Override
    public boolean isFoggyAt(int camX, int camY) {
        return false;
    }
}
