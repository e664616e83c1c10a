/*
 * Shrink ability using Pehkui ScaleData. On both sides, every tick sets the player's HEIGHT and
 * WIDTH scales to 0.1 while the active flag is on, and resets them while it is off. The two tick
 * hooks share the same logic, so each side applies the scale from its own instance's flag, and
 * scale is reapplied every tick rather than only when the flag changes.
 */
package com.fenlatra.invincible.abilities.actives;

import com.fenlatra.invincible.abilities.ActiveAbility;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

public class Shrink extends ActiveAbility {
    public Shrink() {
        super("Shrink");
    }
    @Override
    public void toggleActive() {
        // Delegates to the plain flag flip; no extra behaviour is added.
        super.toggleActive();
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        super.clientTick(event);
        Player player = event.player;
        ScaleData heightScaleData = ScaleTypes.HEIGHT.getScaleData(player);
        ScaleData widthScaleData =  ScaleTypes.WIDTH.getScaleData(player);
        // Reset runs on every inactive tick, not only once after switching off.
        if(isActive()) {
            heightScaleData.setScale(0.1f);
            widthScaleData.setScale(0.1f);
        } else {
            heightScaleData.resetScale();
            widthScaleData.resetScale();
        }
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        super.serverTick(event);
        Player player = event.player;
        ScaleData heightScaleData = ScaleTypes.HEIGHT.getScaleData(player);
        ScaleData widthScaleData =  ScaleTypes.WIDTH.getScaleData(player);
        // Same as clientTick, driven by the server instance's own flag.
        if(isActive()) {
            heightScaleData.setScale(0.1f);
            widthScaleData.setScale(0.1f);
        } else {
            heightScaleData.resetScale();
            widthScaleData.resetScale();
        }
    }
}
