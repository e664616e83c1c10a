package com.fenlatra.invincible.minigame;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Server-side lifecycle hooks for the minigame. */
public class MinigameEventHandler {
    /**
     * Drop any open session belonging to a disconnecting player.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this the map keeps the challenge of every player who disconnects mid-drill.
        MinigameSystem.clear(event.getEntity().getUUID());
    }
}
