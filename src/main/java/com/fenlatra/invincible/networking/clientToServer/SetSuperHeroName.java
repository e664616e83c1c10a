/*
 * Carries a hero name chosen on the client to the server. The server stores it on the sender's
 * power and broadcasts it to every client, keyed by the sender's UUID.
 */
package com.fenlatra.invincible.networking.clientToServer;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.BasePacket;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.SuperHeroNameSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetSuperHeroName extends BasePacket {
    private final String heroName;
    public SetSuperHeroName(String newSuperHeroName) {
        this.heroName = newSuperHeroName;
    }

    public SetSuperHeroName(FriendlyByteBuf buf) {
        // Reads the same UTF string that toBytes writes; readUtf's default limit is 32767
        // characters.
        this.heroName  = buf.readUtf();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeUtf(this.heroName);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            player.level();
            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPowerCapability -> {
                superPowerCapability.getSuperPower().setHeroName(heroName);
                // The broadcast uses the name read back from the power, so clients get what was
                // stored rather than the raw request.
                Network.sendToClients(new SuperHeroNameSync(player.getUUID(), superPowerCapability.getSuperPower().getHeroName()));
            });
        });
        return true;
    }
}
