/*
 * Draws the flight stamina bar for characters that can fly, robots excepted: a bar tinted by the
 * character colour, filled by stamina over its maximum, pulsing when low, and shown while flying
 * or until stamina refills. While flying at sprint or boost level, it also draws a thin speed
 * gauge above the bar, scaled to the character's boost top speed, with a speed readout to its
 * left. The colour helpers work on 0xAARRGGBB ints: blendToward mixes RGB and makes the result
 * opaque, and applyAlpha then sets the alpha wanted.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.flight.FlightPhysics;
import com.fenlatra.invincible.flight.FlightProfile;
import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * HUD overlay showing a stamina bar for flight stamina.
 */
@OnlyIn(Dist.CLIENT)
public class StaminaOverlay implements LayeredDraw.Layer {

    public static final StaminaOverlay INSTANCE = new StaminaOverlay();

    private static final int W = 120;
    private static final int H = 5;
    private static final int MARGIN = 10;

    @Override
    public void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA);
        if (!data.canFly()) return;
        if (data.characterType() == CharacterType.ROBOT) return;

        float stamina = data.stamina();
        float maxStamina = data.maxStamina();
        // A zero or negative maximum returns here, before the division below.
        if (maxStamina <= 0) return;
        // Hide the bar once the player has stopped flying only if stamina is full; keep
        // showing while flying or while still regenerating.
        if (!data.flying() && stamina >= maxStamina) return;

        // Falls back to a fixed colour when no character type is set.
        int charColor = data.characterType() != null ? data.characterType().getColor() : 0xFF00AAFF;

        // Capped at 1 so stamina above the maximum cannot overfill the bar; the 0.25 cut is
        // strict, e.g. 30 of 120 gives 0.25, which is not low, and a 30 px fill.
        float ratio = Math.min(stamina / maxStamina, 1.0f);
        boolean low = ratio < 0.25f;

        int alpha = 255;
        if (low) {
            long t = System.currentTimeMillis();
            // The sine of t·π/400 repeats every 800 ms, swinging alpha between 129 and 255.
            alpha = 192 + (int) (63 * Math.sin(t * Math.PI / 400.0));
            alpha = Math.max(64, Math.min(255, alpha));
        }

        // The fill is the character colour halfway to white; fill and border both take the pulsing
        // alpha, while the background stays fixed.
        int fillColor = applyAlpha(blendToward(charColor, 0xFFFFFFFF, 0.5f), alpha);
        int borderColor = applyAlpha(charColor, alpha);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        var pos = HudLayout.place(HudElement.STAMINA, screenW - W - MARGIN, screenH - 83,
                W, H + 4, screenW, screenH);
        int x = pos.x();
        int y = pos.y();

        // Border + background + fill
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, borderColor);
        g.fill(x, y, x + W, y + H, 0xBB111111);
        int fw = (int) (W * ratio);
        if (fw > 0) {
            g.fill(x, y, x + fw, y + H, fillColor);
        }

        // Label
        String label = Component.translatable("gui.invincible.stamina_label").getString();
        g.drawString(mc.font, label, x, y - 9, borderColor, false);

        // Speed readout — only shown when flying at sprint or boost level
        if (data.flying()) {
            FlightPhysics physics = FlightPhysics.get(mc.player.getUUID());
            FlightPhysics.FlightLevel level = physics.getCurrentLevel(mc.player.isSprinting());
            if (level == FlightPhysics.FlightLevel.SPRINT || level == FlightPhysics.FlightLevel.BOOST) {
                float smoothSpeed = physics.getSmoothSpeed();
                // Treats smoothSpeed as distance per tick; multiplying by 20 ticks a second gives
                // the per-second figure shown.
                float speedMs = smoothSpeed * 20f;

                // Speed bar reuses the stamina-bar row layout but with character-tint border
                FlightProfile profile = FlightProfileRegistry.get(data.characterType());
                float maxSpeed = profile.boost().maxSpeed();
                // This is the fraction of the boost level's top speed, capped at 1 and zero when
                // that top speed is not positive, so the gauge at sprint level is scaled against
                // boost as well.
                float frac = maxSpeed > 0 ? Math.min(smoothSpeed / maxSpeed, 1.0f) : 0f;

                int gaugeY = y - 6;
                g.fill(x - 1, gaugeY - 1, x + W + 1, gaugeY + 3 + 1, applyAlpha(charColor, 170));
                g.fill(x, gaugeY, x + W, gaugeY + 3, 0xBB111111);
                int fw2 = (int) (W * frac);
                if (fw2 > 0) {
                    // The gauge shifts from blue toward white as frac nears 1; e.g. at 0.5 it is
                    // halfway between the two.
                    int bar = blendToward(0xFF4488FF, 0xFFFFFFFF, frac);
                    g.fill(x, gaugeY, x + fw2, gaugeY + 3, bar);
                }
                String speedLabel = String.format("%.0f m/s", speedMs);
                g.drawString(mc.font, speedLabel, x - 38, gaugeY - 1, 0xFFCCCCCC, false);
            }
        }
    }

    /** Linearly interpolate a 0xAARRGGBB color toward {@code target} by {@code t}. Alpha is set to 0xFF. */
    private static int blendToward(int color, int target, float t) {
        int r = (color >> 16) & 0xFF, tr = (target >> 16) & 0xFF;
        int gr = (color >> 8) & 0xFF, tgr = (target >> 8) & 0xFF;
        int b = color & 0xFF, tb = target & 0xFF;
        return 0xFF000000
                | (((int) (r + (tr - r) * t)) << 16)
                | (((int) (gr + (tgr - gr) * t)) << 8)
                | (int) (b + (tb - b) * t);
    }

    /** Replace the alpha byte of an 0xAARRGGBB color. */
    private static int applyAlpha(int color, int alpha) {
        // alpha must be in 0..255, since larger values do not fit in the top byte.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
