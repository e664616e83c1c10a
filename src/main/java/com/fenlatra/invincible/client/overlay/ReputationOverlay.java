/*
 * Draws the player's reputation once a character is chosen: a label with tier and value, a bar
 * filled by where the value sits between -1000 and +1000 and tinted from red to green, a white
 * mark at the centre for zero, and a note of recent change. report() writes into instance fields
 * that renderDelta reads each frame; notes reported within FADE_MS of each other are summed, and
 * the note stays fully opaque for the first 60% of that window before fading out.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Reputation HUD: the reputation tier and value above a bar showing the
 * position in the -1000..+1000 range, with a brief change note that fades
 * after each change.
 */
@OnlyIn(Dist.CLIENT)
public class ReputationOverlay implements LayeredDraw.Layer {

    public static final ReputationOverlay INSTANCE = new ReputationOverlay();

    private static final int W = 90;
    private static final int H = 5;
    private static final int ANCHOR_X = 6;
    /** Top of the whole block (label row + bar + change note). */
    private static final int ANCHOR_Y = 46;
    private static final long FADE_MS = 2000;
    private static final float FADE_FROM = 0.6f;

    /**
     * The running total of changes since the window last lapsed; zero means no note is drawn.
     */
    private int pendingDelta;
    private String pendingReason = "";
    private long shownAtMs = Long.MIN_VALUE;

    /** Queue a change note. Stacks within the fade window. */
    public void report(int delta, String reasonKey) {
        long now = Util.getMillis();
        // A gap longer than FADE_MS starts a new total; otherwise the deltas add up, e.g. +5 then
        // +3 within two seconds shows "+8", with the reason replaced by the latest one. Each call
        // also restarts the fade.
        if (now - shownAtMs > FADE_MS) {
            pendingDelta = 0;
        }
        pendingDelta += delta;
        pendingReason = reasonKey == null ? "" : reasonKey;
        shownAtMs = now;
    }

    @Override
    public void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || HudLayout.hiddenByScreen()) {
            return;
        }
        // Hidden until a character has been chosen.
        if (mc.player.getData(ModDataComponents.PLAYER_DATA).characterType() == null) {
            return;
        }
        HeroReputationState rep = mc.player.getData(ModDataComponents.REPUTATION_STATE);
        // Maps -1000..1000 onto 0..1 and clamps values outside that range; e.g. -500 gives 0.25, a
        // 22 px fill and a colour a quarter of the way from red to green.
        float ratio = (rep.reputation() + 1000) / 2000f;
        ratio = Math.max(0f, Math.min(1f, ratio));
        int color = blend(0xFFE03030, 0xFF30D040, ratio);

        // Draggable like the other HUD elements.
        var pos = HudLayout.place(HudElement.REPUTATION, ANCHOR_X, ANCHOR_Y, W, 26,
                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        int x = pos.x();
        int y = pos.y();

        // Tier and value label above the bar.
        g.drawString(mc.font, Component.translatable("gui.invincible.hud.reputation.value",
                Component.translatable(rep.tier().translationKey()), rep.reputation()), x, y - 1, 0xFFFFFFFF, true);

        int by = y + 9;
        g.fill(x - 1, by - 1, x + W + 1, by + H + 1, 0xFF000000);
        g.fill(x, by, x + W, by + H, 0xBB111111);
        int fw = (int) (W * ratio);
        if (fw > 0) {
            g.fill(x, by, x + fw, by + H, color);
        }
        // Neutral (reputation 0) marker.
        int cx = x + W / 2;
        g.fill(cx, by - 1, cx + 1, by + H + 1, 0xFFFFFFFF);

        renderDelta(g, mc, x, by + H + 3);
    }

    private void renderDelta(GuiGraphics g, Minecraft mc, int x, int y) {
        // A total that cancels out, such as +5 then -5, shows no note.
        if (pendingDelta == 0) {
            return;
        }
        long elapsed = Util.getMillis() - shownAtMs;
        if (elapsed < 0 || elapsed > FADE_MS) {
            return;
        }
        int alpha = alphaFor(elapsed);
        if (alpha <= 4) {
            return;
        }
        String amount = (pendingDelta > 0 ? "+" : "") + pendingDelta;
        String reason = pendingReason.isEmpty() ? "" : " " + Component.translatable(pendingReason).getString();
        // Only RGB is picked here; the fading alpha is shifted into the top byte when drawing.
        int rgb = pendingDelta > 0 ? 0x30D040 : 0xE03030;
        g.drawString(mc.font, amount + reason, x, y, (alpha << 24) | rgb, true);
    }

    /** Opaque until FADE_FROM of the lifetime, then linear fade to 0. */
    private static int alphaFor(long elapsedMs) {
        float progress = elapsedMs / (float) FADE_MS;
        if (progress <= FADE_FROM) {
            return 255;
        }
        // After FADE_FROM, the remaining 40% of the window maps linearly from 255 down to 0; e.g.
        // 1600 ms gives progress 0.8 and alpha 255 * (1 - 0.2 / 0.4) = 127.
        return (int) (255 * (1f - ((progress - FADE_FROM) / (1f - FADE_FROM))));
    }

    /**
     * Interpolates each RGB channel separately and truncates, ignoring both inputs' alpha and
     * returning an opaque colour.
     */
    private static int blend(int from, int to, float t) {
        int ar = (from >> 16) & 0xFF, ag = (from >> 8) & 0xFF, ab = from & 0xFF;
        int br = (to >> 16) & 0xFF, bg = (to >> 8) & 0xFF, bb = to & 0xFF;
        return 0xFF000000
                | (((int) (ar + (br - ar) * t)) << 16)
                | (((int) (ag + (bg - ag) * t)) << 8)
                | (int) (ab + (bb - ab) * t);
    }
}
