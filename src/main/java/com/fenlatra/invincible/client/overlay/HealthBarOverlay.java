/*
 * Draws a health bar for players that have a character type, tinted with that character's colour,
 * with absorption shown as a golden extension, the character's name above it and the numeric
 * health inside on the right. Its default spot sits above the left end of the hotbar and is passed
 * through HudLayout.place.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HealthBarOverlay implements LayeredDraw.Layer {

    public static final HealthBarOverlay INSTANCE = new HealthBarOverlay();

    // Bar dimensions in GUI pixels
    private static final int W = 82;
    private static final int H = 10;
    private static final int MARGIN = 10;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() == null) return;

        float maxHp  = (float) mc.player.getAttributeValue(Attributes.MAX_HEALTH);
        float hp     = mc.player.getHealth();
        float abs    = mc.player.getAbsorptionAmount();
        // Guards the divisions by maxHp below.
        if (maxHp <= 0) return;

        int colorBase = data.characterType().getColor();
        // Lighten the bar fill so it's readable on dark HUD
        int colorFill = blendWithWhite(colorBase, 0.55f);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Default: above the left end of the hotbar.
        var placed = HudLayout.place(HudElement.HEALTH_BAR,
                screenW / 2 - 91, screenH - 49,
                W, H - 1,
                screenW, screenH);
        int x = placed.x();
        int y = placed.y();

        // Capped at 1 so health above the maximum never overflows the bar; 15 of 20 health gives
        // 0.75 and a fill of (int)(82*0.75) = 61 pixels.
        float fillRatio = Math.min(hp / maxHp, 1.0f);

        // Background / border
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, colorBase);
        g.fill(x, y, x + W, y + H, 0xBB111111);

        // HP fill
        int filledW = (int)(W * fillRatio);
        if (filledW > 0)
            g.fill(x, y, x + filledW, y + H, colorFill);

        // Absorption overlay (golden)
        if (abs > 0) {
            // Absorption gets a width proportional to max health but only the space left after the
            // fill: 4 absorption on 20 max health is 16 pixels, within the 21 left over.
            int absW = (int)Math.min(abs / maxHp * W, W - filledW);
            if (absW > 0)
                g.fill(x + filledW, y, x + filledW + absW, y + H, 0xFFFFEE44);
        }

        // Colored left accent bar
        g.fill(x - 1, y - 1, x + 3, y + H + 1, colorBase);

        // Character name label above bar
        String name = Component.translatable(data.characterType().getTranslationKey()).getString();
        g.drawString(mc.font, name, x, y - 9, colorBase, false);

        // HP value on right side of bar
        String hpText = (int)hp + " / " + (int)maxHp;
        int hpTw = mc.font.width(hpText);
        // Health and maximum are truncated to whole numbers and right-aligned 2 pixels inside the
        // bar's right edge.
        g.drawString(mc.font, hpText, x + W - hpTw - 2, y + 1, 0xFFFFFFFF, false);
    }

    /**
     * Moves each colour channel fraction t of the way toward 255 and forces full alpha; a channel
     * of 64 with t = 0.55 becomes 64 + 191*0.55, truncated to 169.
     */
    private static int blendWithWhite(int color, float t) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8)  & 0xFF;
        int b = color & 0xFF;
        r = (int)(r + (255 - r) * t);
        g = (int)(g + (255 - g) * t);
        b = (int)(b + (255 - b) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
