package com.fenlatra.invincible.client.renderer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Sky effects for Talescria: the vanilla sky cycle, with the fog leaning toward the planet's teal
 * and dimming toward night.
 */
@OnlyIn(Dist.CLIENT)
public class TalescriaDimensionSpecialEffects extends DimensionSpecialEffects {

    public TalescriaDimensionSpecialEffects() {
        // NaN cloud height, ground, vanilla sky, no forced brightness.
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    /** Talescria's colour as seen from Space (0x66DDCC). */
    private static final Vec3 TEAL = new Vec3(0.40, 0.87, 0.80);

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 biomeFogColor, float sunHeight) {
        // Below the horizon the day weight is 0: a quarter of the tinted fog at night.
        double day = Math.max(0.0F, sunHeight);
        // Half biome fog and half teal, scaled from 0.25 to 1; at sunHeight 0.5 the factor is 0.25
        // + 0.375 = 0.625.
        return biomeFogColor.lerp(TEAL, 0.5).scale(0.25 + 0.75 * day);
    }

    @Override
    public boolean isFoggyAt(int camX, int camY) {
        // No position is ever foggy, so the close thick fog of some vanilla dimensions is never
        // used.
        return false;
    }
}
