// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: not the real NeoForge.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Sends payloads at once: to the server as the ServerPlayer behind the client's player, to a player
 * through the one client when that client is connected to that player (else dropped quietly).
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = MinecraftServer.current();
        ServerPlayer sender = client == null || server == null ? null : server.getPlayerList().getPlayer(client.getUUID());
        if (sender == null) return;
        // The handler runs before this returns, unlike a real connection.
        NetworkRegistry.deliver(payload, true, sender);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliver(p, true, sender);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        // Other players get nothing here, while NeoForge sends to any connected player.
        if (client == null || !client.getUUID().equals(player.getUUID())) return;
        NetworkRegistry.deliver(payload, false, client);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliver(p, false, client);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(player, payload, payloads);
        }
    }

    /** Everyone in the entity's level (the stand-in tracks every entity of a level), and the entity if it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (entity.level() instanceof ServerLevel level) sendToPlayersInDimension(level, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = MinecraftServer.current();
        if (server != null) for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }
}
