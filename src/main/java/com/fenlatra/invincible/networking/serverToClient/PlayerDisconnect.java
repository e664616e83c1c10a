/*
 * Tells the client to drop a player's entry from SuperPowerData, carrying only the player's UUID.
 * The removal is queued onto the client's main thread and is skipped when no entry exists.
 */
package com.fenlatra.invincible.networking.serverToClient;

import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.BasePacket;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PlayerDisconnect extends BasePacket {

    private final UUID playerUUID;

    public PlayerDisconnect(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }

    public PlayerDisconnect(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(this.playerUUID);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            // An unknown UUID, or a second packet for a player already removed, returns without
            // calling deletePlayer.
            if (!SuperPowerData.hasSuperPower(playerUUID)) {
                return;
            }
            SuperPowerData.deletePlayer(playerUUID);
        });

        return true;
    }
}
