/*
 * Sends a player's power type, level and hero name from server to client. On the client's main
 * thread the handler creates a power object for a player who has none, then always overwrites the
 * level and hero name. This lets the same packet serve for the first sync and for later updates.
 * The wire order is level, type, UUID, name in both toBytes and the buffer constructor.
 */
package com.fenlatra.invincible.networking.serverToClient;

import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.BasePacket;
import com.fenlatra.invincible.superPowers.Atomic;
import com.fenlatra.invincible.superPowers.BaseSuperPower;
import com.fenlatra.invincible.superPowers.Immortal;
import com.fenlatra.invincible.superPowers.Shrinking;
import com.fenlatra.invincible.superPowers.SuperPowers;
import com.fenlatra.invincible.superPowers.Viltrumite;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Simple packet to sync a super power from the server to the client
 */
public class SuperPowerSync extends BasePacket {

    private final int superPowerLevel;
    private final SuperPowers superPowerType;
    private final UUID playerUuid;
    private final String heroName;

    public SuperPowerSync(SuperPowers superpowerType, int superPowerLevel, UUID playerUuid, String heroName) {
        this.superPowerLevel = superPowerLevel;
        this.superPowerType = superpowerType;
        this.playerUuid = playerUuid;
        this.heroName = heroName;
    }

    public SuperPowerSync(FriendlyByteBuf buf) {
        this.superPowerLevel = buf.readInt();
        this.superPowerType = buf.m_130066_(SuperPowers.class);
        this.playerUuid = buf.m_130259_();
        this.heroName = buf.m_130277_();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.superPowerLevel);
        buf.m_130068_(this.superPowerType);
        buf.m_130077_(this.playerUuid);
        buf.m_130070_(this.heroName);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {
            // A player who already has an entry keeps the existing power object even if
            // superPowerType differs; only the level and name are refreshed.
            if (!SuperPowerData.hasSuperPower(playerUuid)) {
                SuperPowerData.setSuperPower(getSuperPower(), playerUuid);
            }

            SuperPowerData.setLevel(superPowerLevel, playerUuid);
            SuperPowerData.getSuperPower(playerUuid).setHeroName(heroName);
        });

        return true;
    }

    /**
     * Maps each handled SuperPowers constant to a fresh instance. Any other constant yields null,
     * which is passed straight to setSuperPower.
     */
    private BaseSuperPower getSuperPower() {
        if (superPowerType == SuperPowers.VILTRUMITE) {
            return new Viltrumite();
        }
        if (superPowerType == SuperPowers.ATOMIC) {
            return new Atomic();
        }

        if (superPowerType == SuperPowers.IMMORTAL) {
            return new Immortal();
        }

        if (superPowerType == SuperPowers.SHRINKING) {
            return new Shrinking();
        }

        return null;
    }
}
