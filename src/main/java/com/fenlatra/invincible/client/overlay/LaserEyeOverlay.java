/*
 * Keeps a single static countdown shared by all callers; trigger resets it to full and each render
 * call that draws decrements it.
 */
package com.fenlatra.invincible.client.overlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Flashes a fading red screen overlay after {@link #trigger()} is called.
 */
@OnlyIn(Dist.CLIENT)
public class LaserEyeOverlay implements LayeredDraw.Layer {

    public static final LaserEyeOverlay INSTANCE = new LaserEyeOverlay();

    private static final int GLOW_DURATION = 20;
    private static int glowTicks = 0;

    public static void trigger() {
        glowTicks = GLOW_DURATION;
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (glowTicks <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        // Returning here skips the decrement, so the flash stays pending while the GUI is hidden.
        if (mc.options.hideGui) return;

        // Alpha stays at its cap for the first half of the countdown and then falls linearly: 20
        // or 10 counts left give 0x50, while 5 give 40.
        float alpha = Math.min(1.0f, glowTicks / (GLOW_DURATION / 2f));
        int a = (int)(alpha * 0x50);
        int color = (a << 24) | 0xFF0000;

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        graphics.fill(0, 0, w, h, color);

        glowTicks--;
    }
}
