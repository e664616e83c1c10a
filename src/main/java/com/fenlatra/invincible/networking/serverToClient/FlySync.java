/*
 * Mirrors a player's fly mode and flying flag from server to client, then replays the fly
 * animation for that player. The update runs on the client's main thread through enqueueWork, and
 * players absent from SuperPowerData are skipped.
 */
package com.fenlatra.invincible.networking.serverToClient;

import com.fenlatra.invincible.abilities.actives.FlyMode;
import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.BasePacket;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Player sync packet
 */
public class FlySync extends BasePacket {

    private final UUID playerUUID;
    private final FlyMode flyMode;
    private final boolean isFlying;

    public FlySync(UUID playerUUID, FlyMode flyMode, boolean isFlying) {
        this.playerUUID = playerUUID;
        this.flyMode = flyMode;
        this.isFlying = isFlying;
    }

    /**
     * Reads the UUID, then the FlyMode, then the boolean, which is the same order toBytes writes
     * them.
     */
    public FlySync(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.flyMode = buf.m_130066_(FlyMode.class);
        this.isFlying = buf.readBoolean();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(this.playerUUID);
        buf.m_130068_(this.flyMode);
        buf.writeBoolean(this.isFlying);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            if (!SuperPowerData.hasSuperPower(playerUUID)) {
                return;
            }

            SuperPowerData.getSuperPower(playerUUID).setFlyMode(flyMode);

            // Toggles only when the stored flag differs, so applying the same packet twice leaves
            // the state unchanged.
            if (isFlying != SuperPowerData.getSuperPower(playerUUID).isFlying()) {
                SuperPowerData.getSuperPower(playerUUID).toggleIsFlying();
            }

            // Runs after the mode and flag are updated, so the animation uses the new values. The
            // entity comes from a lookup by UUID and is cast to AbstractClientPlayer.
            SuperPowerData.getSuperPower(playerUUID).animateFly((AbstractClientPlayer) Minecraft.m_91087_().f_91073_.m_46003_(playerUUID));
        });

        return true;
    }
}
