/*
 * Tells the client to advance a player's selected ability by calling switchActiveAbility on that
 * player's entry in SuperPowerData, queued onto the client's main thread.
 */
package com.fenlatra.invincible.networking.serverToClient;

import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.BasePacket;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Cycle ability packet
 */
public class SelectNextAbility extends BasePacket {

    private final UUID playerUUID;

    public SelectNextAbility(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }

    public SelectNextAbility(FriendlyByteBuf buf) {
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
            if (!SuperPowerData.hasSuperPower(playerUUID)) {
                return;
            }

            // Unlike the active-flag sync, this carries no target state. Each packet advances one
            // step, so a duplicate packet advances twice.
            SuperPowerData.getSuperPower(playerUUID).switchActiveAbility();
        });

        return true;
    }
}
