// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: not the real game class.
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;

/** The server end of a player's connection; the client shares the JVM, so packets go nowhere. */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Moves the player; each coordinate or angle named in relative is added to the current one. */
    public void teleport(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        player.teleportTo(player.serverLevel(), x, y, z, relative, yRot, xRot);
    }

    public void send(Packet<?> packet) {}
}
