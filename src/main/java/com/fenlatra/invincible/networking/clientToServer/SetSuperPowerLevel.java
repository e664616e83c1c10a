/*
 * Requests a new power level for the sending player. With verify set, the level may rise by at
 * most one, and the server charges 10 experience levels per current power level and tells the
 * player the cost. Without verify, the level may only stay the same or fall, and nothing is
 * charged. On success, if a power is present, the new level is stored and broadcast to every
 * client.
 */
package com.fenlatra.invincible.networking.clientToServer;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.BasePacket;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerLevelSync;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetSuperPowerLevel extends BasePacket {
    private final int superPowerLevel;

    /**
     * True when the change is a paid level-up; the one-argument constructor sets it.
     */
    private final boolean verify;

    public SetSuperPowerLevel(int level) {
        this.superPowerLevel = level;
        this.verify = true;
    }

    public SetSuperPowerLevel(int level, boolean verify) {
        this.superPowerLevel = level;
        this.verify = verify;
    }

    public SetSuperPowerLevel(FriendlyByteBuf buf) {
        // Fields are read in the order toBytes writes them: the level int, then the verify flag.
        this.superPowerLevel = buf.readInt();
        this.verify = buf.readBoolean();
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.superPowerLevel);
        buf.writeBoolean(this.verify);
    }

    @Override
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            player.level();
            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPowerCapability -> {
                // A paid level-up raises the level by one at most; without payment it may not rise
                if (this.superPowerLevel > superPowerCapability.getLevel() + (this.verify ? 1 : 0)) {
                    // Example at current level 3: a verified request for 5, or an unverified one
                    // for 4, stops here.
                    return;
                }
                if (this.verify) {
                    // Leveling up costs 10 experience levels per current power level
                    if (player.experienceLevel >= (10 * superPowerCapability.getLevel())) {
                        // At level 3 the cost is 30, so a player with 35 experience levels keeps
                        // 5. At level 0 the cost is 0.
                        player.experienceLevel -= (10 * superPowerCapability.getLevel());
                        // The amount is computed from the level before setLevel runs, so it equals
                        // what was just deducted.
                        Network.sendToPlayer(new SuperPowerLevelSync(10 * superPowerCapability.getLevel(), player.getUUID()), player);
                    } else {
                        player.sendSystemMessage(Component.translatable("common.notEnoughLevels"));
                        // Having too few levels leaves both experience and power level unchanged.
                        return;
                    }
                }

                if (superPowerCapability.hasSuperPower()) {
                    superPowerCapability.setLevel(this.superPowerLevel);
                    Network.sendToClients(new SuperPowerSync(superPowerCapability.getSuperPower().type, this.superPowerLevel, player.getUUID(), superPowerCapability.getSuperPower().getHeroName()));
                }
            });
        });
        return true;
    }
}
