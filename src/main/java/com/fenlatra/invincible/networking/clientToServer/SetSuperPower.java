/*
 * Carries the client's chosen power to the server. The server assigns it to the sender through the
 * capability, then broadcasts the power, level 1, the sender's UUID and the hero name to every
 * client.
 */
package com.fenlatra.invincible.networking.clientToServer;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.BasePacket;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;
import com.fenlatra.invincible.superPowers.SuperPowers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetSuperPower extends BasePacket{
    private final SuperPowers powerId;
    public SetSuperPower(SuperPowers powerId) {
        this.powerId = powerId;
    }

    public SetSuperPower(FriendlyByteBuf buf) {
        // writeEnum and readEnum send the constant's ordinal, so client and server need the same
        // SuperPowers order.
        this.powerId = buf.readEnum(SuperPowers.class);
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeEnum(this.powerId);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            player.level();
            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPowerCapability -> {
                superPowerCapability.setSuperPowerWithId(this.powerId);
                // The level sent is fixed at 1. The hero name is read after the power is set, so
                // it is the new power's name.
                Network.sendToClients(new SuperPowerSync(this.powerId, 1, player.getUUID(), superPowerCapability.getSuperPower().getHeroName()));
            });
        });
        return true;
    }
}
