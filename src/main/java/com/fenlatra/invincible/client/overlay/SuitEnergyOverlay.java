package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tech jacket energy bar, plus one little pip per suit part showing which parts are currently up.
 *
 * <p>Shown only while the player wears the tech jacket and its energy cap is above zero. The bar
 * is a coloured fill over a dark track inside a thin border, turning to the low colour once the
 * energy falls to a quarter or less.
 */
@OnlyIn(Dist.CLIENT)
public class SuitEnergyOverlay implements LayeredDraw.Layer {

    public static final SuitEnergyOverlay INSTANCE = new SuitEnergyOverlay();

    private static final int W = 81; // bar width
    private static final int H = 4;  // matches XP_BAR_H in StatsHudOverlay

    private static final int SUIT       = 0xFF3D6BB3; // normal fill
    private static final int BORDER     = 0xFF16233C; // border
    private static final int EMPTY_TRACK= 0xFF0B1220; // depleted track (no energy left)
    private static final int PART_UP    = 0xFF8FC0FF; // a part that is on
    private static final int PART_DOWN  = 0xFF2A3346; // a part that is off
    private static final float LOW_FRACTION = 0.25f; // at or under this, the fill turns to LOW
    private static final int LOW = 0xFFCC5533; // low-energy fill

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        if (HudLayout.hiddenByScreen(mc.screen)) return;
        if (!SuitAccess.isTechJacket(mc.player)) return;

        long cap = SuitAccess.energyCap(mc.player);
        // This guard also keeps the ratio below from dividing by zero.
        if (cap <= 0L) return; // no energy capacity, nothing to show

        SuitState state = SuitAccess.get(mc.player);
        // Example: 200 of 1000 energy gives 0.2, so 16 of 81 px, drawn in LOW because 0.2 is at or
        // under 0.25. Energy above the cap still shows a full bar.
        float ratio = Math.min(1f, (float) state.energy() / cap);
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Default: just right of the screen centre, above the hotbar. The placed area covers
        // the bar and the pip row below it.
        HudLayout.Placement placed = HudLayout.place(HudElement.SUIT_ENERGY,
                screenW / 2 + 10, screenH - 52, W, 10, screenW, screenH);
        // The placed height of 10 covers the 4 px bar, the 2 px gap and the 3 px pips (9 px). The
        // 1 px border lies just outside the placed box at the top and left.
        int x = placed.x();
        int y = placed.y();

        // Border + depleted track + coloured fill.
        graphics.fill(x - 1, y - 1, x + W + 1, y + H + 1, BORDER);
        // Drawn before the fill, so the unfilled part of the bar stays dark.
        graphics.fill(x, y, x + W, y + H, EMPTY_TRACK);
        int filled = (int) (W * ratio);
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + H, ratio <= LOW_FRACTION ? LOW : SUIT);
        }

        // One pip per suit part; lit when that part is up.
        int pipY = y + H + 2;
        final int PIP = 3, GAP = 2;
        int pipX = x;
        // Pips are 5 px apart (3 + 2), one per SuitPart constant in declaration order. They are
        // not clipped to the 81 px bar width.
        for (SuitPart part : SuitPart.values()) {
            graphics.fill(pipX, pipY, pipX + PIP, pipY + PIP,
                    state.isUp(part) ? PART_UP : PART_DOWN);
            pipX += PIP + GAP;
        }
    }
}
