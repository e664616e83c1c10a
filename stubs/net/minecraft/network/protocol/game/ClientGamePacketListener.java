// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: not the real game class.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
