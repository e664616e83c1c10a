/*
 * While the client reports the player as downed, tints the whole screen and prints a title plus
 * the revive and die options, each naming its currently bound key, centred about the middle of the
 * screen.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.client.ClientDownedState;
import com.fenlatra.invincible.client.ModKeybinds;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Translucent red overlay with both choices shown while downed. */
@OnlyIn(Dist.CLIENT)
public class DownedOverlay implements LayeredDraw.Layer {

    public static final DownedOverlay INSTANCE = new DownedOverlay();

    private static final int RED = 0xFFFF5555;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFF777777;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !ClientDownedState.downed()) return;

        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        int cy = mc.getWindow().getGuiScaledHeight() / 2;

        // The tint is filled first so the text drawn after it stays on top.
        g.fill(0, 0, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), 0x55330000);

        g.drawCenteredString(mc.font, Component.translatable("gui.invincible.downed.title"), cx, cy - 40, RED);

        // Key names are read every frame, so rebinding a key shows up at once in the prompts.
        String reviveKey = ModKeybinds.KEY_DOWNED_REVIVE.getTranslatedKeyMessage().getString();
        String dieKey = ModKeybinds.KEY_DOWNED_DIE.getTranslatedKeyMessage().getString();

        // When revival is not allowed, the blocked variant is shown with the headless reason as
        // its second argument, and the line below is drawn grey instead of white.
        Component reviveLine = ClientDownedState.canRevive()
                ? Component.translatable("gui.invincible.downed.revive", reviveKey)
                : Component.translatable("gui.invincible.downed.revive_blocked",
                reviveKey, Component.translatable("gui.invincible.downed.reason.headless"));
        g.drawCenteredString(mc.font, reviveLine, cx, cy - 10,
                ClientDownedState.canRevive() ? WHITE : GREY);

        g.drawCenteredString(mc.font, Component.translatable("gui.invincible.downed.die", dieKey), cx, cy + 6, WHITE);
    }
}
