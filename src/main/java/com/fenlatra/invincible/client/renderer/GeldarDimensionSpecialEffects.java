package com.fenlatra.invincible.client.renderer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only {@link DimensionSpecialEffects} for the Geldar dimension. A normal sky cycle, but
 * the fog at night is darkened and pulled toward a warm galactic-core colour.
 */
@OnlyIn(Dist.CLIENT)
public class GeldarDimensionSpecialEffects extends DimensionSpecialEffects {

    public GeldarDimensionSpecialEffects() {
        // NaN cloud height (no clouds); hasGround=true; SkyType.NORMAL (sky cycle).
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    /** The colour the fog leans toward at night. */
    private static final Vec3 GALACTIC_CORE = new Vec3(0.28, 0.18, 0.12);

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 biomeFogColor, float sunHeight) {
        // At or below the horizon the day weight is 0, which gives the full night colour. At
        // sunHeight 1 the plain biome fog is used.
        double day = Math.max(0.0F, sunHeight);
        // Night end: the biome fog at a third of its brightness, blended toward GALACTIC_CORE;
        // the sun height then blends back toward the plain biome fog.
        Vec3 night = biomeFogColor.scale(0.33).lerp(GALACTIC_CORE, 0.45);
        // Example: at night, a biome fog of (0.6, 0.6, 0.6) becomes about (0.20, 0.20, 0.20), then
        // about (0.24, 0.19, 0.16) after the lean.
        return night.lerp(biomeFogColor, day);
    }

    @Override
    public boolean isFoggyAt(int camX, int camY) {
        // No thick fog here, only the normal distance fog.
        return false;
    }
}
