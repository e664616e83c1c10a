/*
 * Shown only for players with a positive matter tier and energy cap, it draws a thin pink energy
 * bar right of the screen centre above the hotbar, with the energy count above it and, when any
 * matter is stored, the matter count below. State is read from MatterAccess every frame.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.matter.MatterAccess;
import com.fenlatra.invincible.matter.MatterState;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Matter Reserve energy bar, with the stored matter amount shown below it. */
@OnlyIn(Dist.CLIENT)
public class MatterReserveOverlay implements LayeredDraw.Layer {

    public static final MatterReserveOverlay INSTANCE = new MatterReserveOverlay();

    private static final int W = 81;
    private static final int H = 4;

    private static final int PINK = 0xFFDD66CC;
    private static final int BORDER = 0xFF6A2A5C;
    private static final int MATTER = 0xFFAA88DD;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        if (MatterAccess.tier(mc.player) <= 0) return;
        long cap = MatterAccess.energyCap(mc.player);
        // Guards the division by cap below.
        if (cap <= 0) return;

        MatterState state = MatterAccess.get(mc.player);
        // Capped at 1 so a reserve above its cap draws a full bar; 300 energy of 1000 gives 0.3
        // and (int)(81*0.3) = 24 filled pixels.
        float ratio = Math.min(1.0f, (float) state.energy() / cap);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Default: right of the screen centre, above the hotbar.
        var placed = HudLayout.place(HudElement.MATTER_RESERVE,
                screenW / 2 + 10, screenH - 52,
                W, H + 5,
                screenW, screenH);
        int x = placed.x();
        int y = placed.y();

        // The border is drawn one pixel beyond the bar on every side before the dark background
        // covers its inside.
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, BORDER);
        g.fill(x, y, x + W, y + H, 0xBB111111);

        int filled = (int)(W * ratio);
        if (filled > 0) g.fill(x, y, x + filled, y + H, PINK);

        String energy = "✦ " + state.energy() + " / " + cap;
        // Right-aligned to the bar's right edge, 10 pixels above it; the matter line below uses
        // the same alignment.
        g.drawString(mc.font, energy, x + W - mc.font.width(energy), y - 10, PINK, true);

        if (state.matter() > 0) {
            String amt = "◆ " + state.matter();
            g.drawString(mc.font, amt, x + W - mc.font.width(amt), y + H + 2, MATTER, true);
        }
    }
}
