/*
 * Handles the client's fly key on the server. For a player whose power can fly, it toggles flight,
 * broadcasts the new fly mode and flying state to every client, and turns gravity back on when
 * flight ends.
 */
package com.fenlatra.invincible.networking.clientToServer;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.BasePacket;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.FlySync;
import com.fenlatra.invincible.superPowers.BaseSuperPower;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class FlyingKeyInput extends BasePacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    public FlyingKeyInput(){

    }

    /**
     * The packet has no payload, so decoding reads nothing.
     */
    public FlyingKeyInput(FriendlyByteBuf buf) {

    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The sender and capability are read inside enqueueWork so the change runs on the server
        // thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            player.level();
            LOGGER.info("Server receive fly key event from " + player.getName());
            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPowerCapability -> {
                // Players without a power, or whose power cannot fly, are ignored and nothing is
                // sent.
                if(!superPowerCapability.hasSuperPower()) {return;}
                BaseSuperPower power = superPowerCapability.getSuperPower();
                if (!power.canFly) {return;}
                power.toggleIsFlying();

                Network.sendToClients(new FlySync(player.getUUID(), power.getFlyMode(), power.isFlying()));

                // Gravity is only switched back on here; nothing in this handler disables it when
                // flight starts.
                if(!power.isFlying()) player.setNoGravity(false);
            });
        });
        return true;
    }
}
