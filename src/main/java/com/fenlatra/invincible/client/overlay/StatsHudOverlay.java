/*
 * Draws a HUD panel for the local player: an avatar box tinted in the character colour with the
 * name's initial, a level-and-name line, and an XP progress bar. The shared instance acts as a
 * draw layer. Each frame, render reads the player's data component and asks HudLayout for the
 * final position. It then fills the background, avatar, text and bar in that order, so later fills
 * sit on top. Nothing is drawn without a player, while a screen hides the HUD, or before a
 * character type is set.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.ComicStyle;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Info panel with a character avatar, level info, and XP bar, placed top-left by default.
 * Hidden while {@link HudLayout#hiddenByScreen()} says so.
 */
@OnlyIn(Dist.CLIENT)
public class StatsHudOverlay implements LayeredDraw.Layer {

    public static final StatsHudOverlay INSTANCE = new StatsHudOverlay();

    private static final int XP_BAR_W = 90;
    private static final int XP_BAR_H = 4;
    private static final int AVATAR    = 20; // avatar box side (px)

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || HudLayout.hiddenByScreen()) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        // With no character type the panel is skipped, which also guards the getColor and
        // translation-key calls below.
        if (data.characterType() == null) return;

        int charColor = data.characterType().getColor();
        String charName = Component.translatable(data.characterType().getTranslationKey()).getString();

        int panelW = 126;
        int panelH = 34;

        // Default spot is top-left; the HUD layout decides the final position.
        HudLayout.Placement placed = HudLayout.place(HudElement.STATS_PANEL, 8, 8, panelW, panelH,
                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        int panelX = placed.x();
        int panelY = placed.y();

        // Panel background + border
        graphics.fill(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0xFFFFFFFF);
        // The dark translucent fill sits inside the white one, leaving a 2-pixel white border on
        // every side.
        graphics.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0x8C000000);

        // Avatar box — tinted with the character colour
        int avX = panelX + 6;
        // Centres the avatar vertically: (34 - 20) / 2 = 7 pixels below the panel top.
        int avY = panelY + (panelH - AVATAR) / 2;
        graphics.fill(avX - 1, avY - 1, avX + AVATAR + 1, avY + AVATAR + 1, 0xFFFFFFFF);
        graphics.fill(avX,     avY,     avX + AVATAR,     avY + AVATAR,     charColor);
        // First letter of character name as placeholder icon
        String initial = charName.isEmpty() ? "?" : charName.substring(0, 1).toUpperCase(Locale.ROOT);
        graphics.drawCenteredString(mc.font, initial, avX + AVATAR / 2, avY + AVATAR / 2 - 4, 0xFFFFFFFF);

        // Text + XP bar
        int textX = avX + AVATAR + 8;
        graphics.drawString(mc.font,
                Component.translatable("gui.invincible.level_short").getString() + data.level() + " \u00b7 " + charName,
                textX, panelY + 6, 0xFFFFFFFF, false);

        int barY = panelY + 20;
        graphics.fill(textX, barY, textX + XP_BAR_W, barY + XP_BAR_H, 0x99202020);
        // Each level needs level × 100 XP, and the floor of 1 keeps level 0 from dividing by zero;
        // at level 3, 150 XP gives 0.5 and fills 45 of the 90 pixels.
        int xpNeeded = Math.max(1, data.level() * 100);
        // The clamp keeps XP above the threshold from drawing past the track.
        float xpRatio = Math.min((float) data.xp() / xpNeeded, 1.0f);
        int xpFill = (int)(XP_BAR_W * xpRatio);
        if (xpFill > 0) {
            graphics.fill(textX, barY, textX + xpFill, barY + XP_BAR_H, ComicStyle.GOLD);
        }
    }
}
