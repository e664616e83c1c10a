/*
 * Draws an oxygen bar for a player in an airless level who cannot survive vacuum, filled by the
 * oxygen-state fraction, plus an O₂ label, a readout of any carried air supply and a blinking red
 * screen tint when oxygen is low. render returns before drawing anything unless the player and
 * level exist, the level is airless and VacuumSurvival rejects the character type together with
 * the sealing around the player. HudLayout supplies the bar position, and the reserve text is
 * placed relative to it.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.MachineSealing;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerOxygenState;
import com.fenlatra.invincible.character.VacuumSurvival;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.dimension.air.AirGear;
import com.fenlatra.invincible.dimension.air.AirSupply;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * HUD overlay for the oxygen bar, shown only while in airless space.
 */
@OnlyIn(Dist.CLIENT)
public class OxygenOverlay implements LayeredDraw.Layer {

    public static final OxygenOverlay INSTANCE = new OxygenOverlay();
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("invincible",
            "textures/gui/oxygen_bar.png");

    private OxygenOverlay() {
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null)
            return;

        // Only show in airless dimensions
        if (!SpaceDimension.isAirless(mc.level))
            return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA);
        CharacterType ct = data.characterType();
        if (VacuumSurvival.survives(ct, MachineSealing.around(mc.player)))
            return;

        PlayerOxygenState os = mc.player.getData(ModDataComponents.OXYGEN_STATE);
        float fraction = os.fraction();

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int barW = 120;
        int barH = 5;
        // The default anchor is 10 px in from the right and 100 px up from the bottom; the element
        // height given is barH + 1.
        var pos = HudLayout.place(HudElement.OXYGEN, screenW - barW - 10, screenH - 100, barW, barH + 1, screenW,
                screenH);
        int x = pos.x();
        int y = pos.y();

        // Background
        graphics.fill(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xAA001133);

        // Fill — blue when full, orange then red as it runs low
        int fillW = (int) (barW * fraction);
        // The limits are strict, so exactly 0.5 is orange and exactly 0.25 is red; e.g. fraction
        // 0.4 fills (int) (120 * 0.4) = 48 px in orange.
        int color = fraction > 0.5f ? 0xFF00AAFF : fraction > 0.25f ? 0xFFFFAA00 : 0xFFFF2222;

        if (fillW > 0)
            graphics.fill(x, y, x + fillW, y + barH, color);

        // O₂ label
        graphics.drawString(mc.font, "O₂", x - 18, y, 0xFFAADDFF, true);

        // Oxygen tank reserve — shown when the player is carrying air
        renderReserve(graphics, mc, x, y, barW);

        // Flashing red tint when < 20%
        if (fraction < 0.2f && mc.level.getGameTime() % 20 < 10) {
            // gameTime % 20 < 10 tints the screen for 10 ticks out of every 20, so it blinks in
            // step with the world clock.
            graphics.fill(0, 0, screenW, screenH, 0x22FF0000);
        }
    }

    /** Portable air reserve, drawn right-aligned above the bar. */
    private void renderReserve(GuiGraphics graphics, Minecraft mc, int x, int y, int barW) {
        Optional<AirSupply> air = AirGear.supply(mc.player);
        if (air.isEmpty()) {
            return; // no reserve carried
        }
        // Dividing by 20 turns ticks into whole seconds, truncating; e.g. 1500 gives 75 s, shown
        // as "1:15", while 900 gives "45s".
        int seconds = air.get().air() / 20;
        // The colour limits below are strict, so exactly 60 s shows orange and exactly 20 s shows
        // red; without a mask the text is grey at any amount.
        boolean masked = AirGear.hasMask(mc.player);
        Component text = seconds >= 60
                ? Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60))
                : Component.literal(seconds + "s");
        // Colour shifts as the reserve nears empty; grey without a mask.
        int color = masked ? (seconds > 60 ? 0xFFAADDFF : seconds > 20 ? 0xFFFFAA00 : 0xFFFF4444)
                : 0xFF7A7A86;
        // Subtracting the text width right-aligns it to the bar's right edge, 11 px above the
        // bar's top.
        int tx = x + barW - mc.font.width(text);
        graphics.drawString(mc.font, text, tx, y - 11, color, true);
    }
}
