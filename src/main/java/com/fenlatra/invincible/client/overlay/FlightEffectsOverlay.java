/*
 * While the player is flying and allowed to fly, shows the current speed as a small centred
 * readout near the top of the screen.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FlightEffectsOverlay implements LayeredDraw.Layer {

    public static final FlightEffectsOverlay INSTANCE = new FlightEffectsOverlay();

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        // Both flags must be true; a player flagged as flying without the ability to fly sees
        // nothing.
        if (!data.flying() || !data.canFly()) return;

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();

        double speed = mc.player.getDeltaMovement().length();
        float speedFactor = (float)Math.min(speed / 2.5, 1.0);

        // Below 0.05 blocks per tick, which is 1 m/s, the readout is hidden.
        if (speed > 0.05) {
            // Movement length is per tick, so multiplying by 20 ticks per second turns 1.0 block
            // per tick into 20.0 m/s.
            float bps = (float)(speed * 20);
            String text = String.format("%.1f m/s", bps);
            int tw = mc.font.width(text);
            g.drawString(mc.font, text, w / 2 - tw / 2, 8, 0xCCFFFFFF, true);
        }
    }
}
