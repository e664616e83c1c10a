/*
 * Sends an amount to subtract from a player's f_36078_ field on the client. The player is found by
 * UUID through the client world rather than through SuperPowerData.
 */
package com.fenlatra.invincible.networking.serverToClient;

import com.fenlatra.invincible.networking.BasePacket;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/**
 * Reduces the experience level of the user
 */
public class SuperPowerLevelSync extends BasePacket {

    private final UUID playerUUID;
    private final int levelsToRemove;

    /**
     * Takes the amount first and the UUID second, and the buffer uses the same order: the int,
     * then the UUID.
     */
    public SuperPowerLevelSync(int levelsToRemove, UUID playerUUID) {
        this.levelsToRemove = levelsToRemove;
        this.playerUUID = playerUUID;
    }

    public SuperPowerLevelSync(FriendlyByteBuf buf) {
        this.levelsToRemove = buf.readInt();
        this.playerUUID = buf.m_130259_();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.levelsToRemove);
        buf.m_130077_(this.playerUUID);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            Player player = Minecraft.m_91087_().f_91073_.m_46003_(playerUUID);

            // Plain subtraction with no lower bound: a value of 12 with 3 to remove becomes 9, and
            // a negative amount adds instead.
            player.f_36078_ -= levelsToRemove;
        });

        return true;
    }
}
