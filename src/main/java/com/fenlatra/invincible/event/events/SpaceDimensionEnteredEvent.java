/*
 * Event that passes one server player to handlers; the player is fixed at construction and read
 * through getPlayer.
 */
package com.fenlatra.invincible.event.events;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class SpaceDimensionEnteredEvent extends Event {

    private final ServerPlayer player;

    public SpaceDimensionEnteredEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
