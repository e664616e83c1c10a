/*
 * Sends a player's hero name from server to client, where it is written onto that player's power
 * in SuperPowerData on the main thread.
 */
package com.fenlatra.invincible.networking.serverToClient;

import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.BasePacket;
import com.fenlatra.invincible.superPowers.BaseSuperPower;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Simple packet to sync a super hero name from the server to the client
 */
public class SuperHeroNameSync extends BasePacket {

    private final UUID playerUUID;
    private final String superHeroName;

    public SuperHeroNameSync(UUID playerUUID, String superHeroName) {
        this.playerUUID = playerUUID;
        this.superHeroName = superHeroName;
    }

    /**
     * Reads the UUID first and then the string, matching toBytes.
     */
    public SuperHeroNameSync(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.superHeroName = buf.m_130277_();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(this.playerUUID);
        buf.m_130070_(this.superHeroName);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            // The name is applied only to an existing entry, such as one SuperPowerSync creates. A
            // name that arrives before that entry exists is dropped rather than stored.
            if (!SuperPowerData.hasSuperPower(playerUUID)) {
                return;
            }

            BaseSuperPower playerPower = SuperPowerData.getSuperPower(playerUUID);
            playerPower.setHeroName(superHeroName);
        });

        return true;
    }
}
