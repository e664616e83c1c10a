package com.fenlatra.invincible.client.renderer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Sky effects for Viltrum: the vanilla sky is drawn, but the fog colour is
 * tinted red and dims with the sun height.
 */
@OnlyIn(Dist.CLIENT)
public class ViltrumDimensionSpecialEffects extends DimensionSpecialEffects {

    public ViltrumDimensionSpecialEffects() {
        // NaN cloud level, ground, vanilla sky, no forced brightness
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    // Red tint with a low floor so the fog keeps some colour at night.
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 biomeFogColor, float sunHeight) {
        // Negative sun heights clamp to 0, so night gives multipliers of (0.30, 0.04, 0.00) and
        // full day gives (0.85, 0.22, 0.02).
        float day = Math.max(0.0f, sunHeight);
        float r = 0.30f + 0.55f * day;
        float g = 0.04f + 0.18f * day;
        float b = 0.00f + 0.02f * day;   // near-zero blue keeps the hue red
        return biomeFogColor.multiply(r, g, b);
    }

    @Override
    public boolean isFoggyAt(int camX, int camY) {
        return false;
    }
}
