package com.fenlatra.invincible.character.identity;

import com.fenlatra.invincible.network.SyncPublicIdentityPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pushes public identities onto the wire. A change must reach every player already online, and a player
 * who logs in must be told about everyone already there.
 */
public final class IdentityBroadcaster {

    private IdentityBroadcaster() {
    }

    /** Tells every connected player who {@code player} now presents as. */
    public static void broadcast(ServerPlayer player) {
        SyncPublicIdentityPacket packet = packetFor(player);
        // Sends one packet to everyone, the player included.
        for (ServerPlayer online : player.server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(online, packet);
        }
    }

    /**
     * Sends a newly-joined player the identity of everyone online, themselves included, and tells
     * everyone else already online about them.
     */
    public static void exchangeOnLogin(ServerPlayer joiner) {
        SyncPublicIdentityPacket own = packetFor(joiner);
        for (ServerPlayer online : joiner.server.getPlayerList().getPlayers()) {
            // The joiner also receives their own identity, because the list includes them.
            PacketDistributor.sendToPlayer(joiner, packetFor(online));
            if (online != joiner) {
                PacketDistributor.sendToPlayer(online, own);
            }
        }
    }

    private static SyncPublicIdentityPacket packetFor(ServerPlayer player) {
        String alias = player.getData(ModDataComponents.HERO_ALIAS.get()).alias();
        return new SyncPublicIdentityPacket(
                player.getUUID(),
                alias == null ? "" : alias,
                player.getData(ModDataComponents.REPUTATION_STATE.get()).tier().name());
    }
}
