/*
 * Carries a player UUID and a wanted active flag from server to client, and on the client's main
 * thread brings that player's selected ability in SuperPowerData into line with the flag. Players
 * with no stored power are ignored.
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
 * Simple packet to sync an active ability from the server to the client
 */
public class ActiveAbilitySync extends BasePacket {

    private final UUID playerUUID;
    private final boolean isActive;

    public ActiveAbilitySync(UUID playerUUID, boolean isActive) {
        this.playerUUID = playerUUID;
        this.isActive = isActive;
    }

    /**
     * Reads the fields in the same order toBytes writes them, so changing one side without the
     * other misreads the packet.
     */
    public ActiveAbilitySync(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.isActive = buf.readBoolean();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(this.playerUUID);
        buf.writeBoolean(this.isActive);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            if (!SuperPowerData.hasSuperPower(playerUUID)) {
                return;
            }

            BaseSuperPower playerPower = SuperPowerData.getSuperPower(playerUUID);
            // Toggles only on a mismatch, so a repeated packet changes nothing. If the stored
            // state is true and the packet says false, it flips once, and a second false packet
            // leaves it alone.
            if (playerPower.getSelectedAbility().isActive() != this.isActive) {
                playerPower.toggleActiveAbility();
            }
        });

        return true;
    }
}
