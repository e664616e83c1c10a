// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: not the real game class.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.Minecraft;

/** The connection: knows the one player on the stand-in server that has a client (this one). */
public class ClientPacketListener {
    /**
     * Only the local player gets info here.
     */
    public PlayerInfo getPlayerInfo(UUID id) {
        var player = Minecraft.getInstance().player;
        return player != null && player.getUUID().equals(id) ? new PlayerInfo() : null;
    }
}
