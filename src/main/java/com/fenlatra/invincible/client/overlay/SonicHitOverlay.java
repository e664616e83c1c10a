/*
 * Flashes a full-screen tint after trigger(), fading linearly over FLASH_DURATION drawn frames;
 * the countdown is static, so any trigger restarts the flash at full strength.
 */
package com.fenlatra.invincible.client.overlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Full-screen light blue tint (up to ~50% opacity) for a few frames after
 * {@link #trigger()}.
 */
@OnlyIn(Dist.CLIENT)
public class SonicHitOverlay implements LayeredDraw.Layer {

    public static final SonicHitOverlay INSTANCE = new SonicHitOverlay();

    private static final int FLASH_DURATION = 10;
    private static int flashTicks = 0;

    public static void trigger() {
        flashTicks = FLASH_DURATION;
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (flashTicks <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;

        // Alpha falls from 120 on the first frame to 12 on the last; e.g. 5 frames left gives 60.
        float alpha = flashTicks / (float) FLASH_DURATION;
        int a = (int) (alpha * 120); // max ~50% opacity
        int color = (a << 24) | 0xAAFF; // light blue with alpha

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        graphics.fill(0, 0, w, h, color);

        // The countdown drops once per drawn frame rather than per game tick, and the early return
        // for a hidden GUI skips it, so the flash waits until the GUI is shown again.
        flashTicks--;
    }
}
