/*
 * Event that hands its handlers the running server and a list of server players, both fixed at
 * construction.
 */
package com.fenlatra.invincible.event.events;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class FlaxanTickEvent extends Event {

    private final MinecraftServer server;
    private final List<ServerPlayer> flaxanPlayers;

    public FlaxanTickEvent(MinecraftServer server, List<ServerPlayer> players) {
        this.server = server;
        // The caller's list is kept by reference, not copied, so changes through getFlaxanPlayers
        // affect that same list.
        this.flaxanPlayers = players;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getFlaxanPlayers() {
        return flaxanPlayers;
    }
}
