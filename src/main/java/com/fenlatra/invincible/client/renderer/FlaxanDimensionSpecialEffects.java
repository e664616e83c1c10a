package com.fenlatra.invincible.client.renderer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only {@link DimensionSpecialEffects} for the Flaxan dimension — no sky, and a dense
 * fixed-colour fog everywhere.
 */
@OnlyIn(Dist.CLIENT)
public class FlaxanDimensionSpecialEffects extends DimensionSpecialEffects {

    /**
     * The second argument is hasGround = true.
     */
    public FlaxanDimensionSpecialEffects() {
        // NaN cloud height (no clouds); no sky drawn.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    /** Fixed fog colour, regardless of the biome fog or the sun. */
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 biomeFogColor, float sunHeight) {
        // sunHeight is ignored, so the fog looks the same by day and night.
        return new Vec3(0.60, 0.28, 0.05); // burning gold
    }

    /** Foggy everywhere. */
    @Override
    public boolean isFoggyAt(int camX, int camY) {
        // Returning true for every position applies the thick fog wherever the camera is.
        return true;
    }
}
