/*
 * Draws a fixed 40 by 28 tile for one cooldown, built fresh from a snapshot of name, remaining and
 * maximum time, position and key label. A dark cover shrinks as the cooldown runs down, and the
 * remaining seconds sit in the bottom-right corner. When nothing remains, the border turns gold
 * and the text brightens.
 */
package com.fenlatra.invincible.ui.components;

import com.fenlatra.invincible.ui.ComicStyle;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class CooldownBar {

    public static final int W = 40;
    public static final int H = 28;
    public static final int SIZE = 28;

    private final String name;
    private final int current;
    private final int max;
    private final int x;
    private final int y;
    private final String key;

    public CooldownBar(String name, int current, int max, int x, int y, String key) {
        this.name = name;
        this.current = current;
        this.max = max;
        this.x = x;
        this.y = y;
        this.key = key;
    }

    public void render(GuiGraphics g, Font font) {
        // Zero or negative remaining time counts as ready, so the cover and countdown below are
        // skipped.
        boolean ready = current <= 0;
        int borderColor = ready ? ComicStyle.GOLD : 0xFFFFFFFF;
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, borderColor);

        g.fill(x, y, x + W, y + H, 0x8C000000);

        if (!ready && max > 0) {
            // The cover height is proportional to the remaining time. For example, current 30 of
            // max 60 gives 28 * 30 / 60 = 14 pixels, drawn from the top edge. A max of zero is
            // excluded above, which avoids dividing by it.
            int coverH = (int) ((float) H * current / max);
            if (coverH > 0) {
                g.fill(x, y, x + W, y + coverH, 0xAA000000);
            }
        }

        g.drawString(font, key, x + 2, y + 2,
                ready ? 0xFFFFFFFF : 0xFFAAAAAA, false);

        // The name starts 4 pixels right of the key text and is cut to the width that is left,
        // keeping 2 pixels from the right edge.
        int keyW = font.width(key) + 4;
        int nameAvail = W - keyW - 2;
        String label = font.plainSubstrByWidth(name, nameAvail);
        int nameY = y + (H - font.lineHeight) / 2;
        g.drawString(font, label, x + keyW, nameY,
                ready ? 0xFFEEEEEE : 0xFF999999, false);

        if (!ready && max > 0) {
            // Divides by 20, the game's ticks per second, and rounds up, so 21 remaining gives
            // "2s" and 1 gives "1s" rather than "0s".
            String cd = (int) Math.ceil(current / 20.0) + "s";
            int tw = font.width(cd);
            g.drawString(font, cd,
                    x + W - tw - 2, y + H - font.lineHeight - 2,
                    0xFFFFFFFF, false);
        }
    }
}
