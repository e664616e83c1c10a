package com.fenlatra.invincible.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Small shared helper for "broadcast a system message in the
 * invaded dimension only".
 */
public final class InvasionBroadcast {

    private InvasionBroadcast() {
    }

    /**
     * Send {@code message} to every online player whose current dimension
     * is {@link Level#OVERWORLD}. Players in any other dimension are not
     * notified.
     */
    public static void announce(MinecraftServer server, Component message) {
        // Filters on the player's current dimension at send time, so players who left the
        // Overworld miss messages.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level().dimension().equals(Level.OVERWORLD)) {
                player.sendSystemMessage(message);
            }
        }
    }
}
