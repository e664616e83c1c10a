/*
 * Registers a setSuperPower command that gives a player a fresh instance of the chosen power type,
 * or clears the power when the type maps to no class. It then broadcasts the change so clients
 * match the server. The level sent with the change is always 1, while the level stored in the
 * capability is left untouched.
 */
package com.fenlatra.invincible.common.commands;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;
import com.fenlatra.invincible.superPowers.Atomic;
import com.fenlatra.invincible.superPowers.BaseSuperPower;
import com.fenlatra.invincible.superPowers.Immortal;
import com.fenlatra.invincible.superPowers.Shrinking;
import com.fenlatra.invincible.superPowers.SuperPowers;
import com.fenlatra.invincible.superPowers.Viltrumite;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.command.EnumArgument;

import org.slf4j.Logger;

public class SetSuperPower {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("setSuperPower")
                .requires(source -> source.m_6761_(4))
                .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("superPower", EnumArgument.enumArgument(SuperPowers.class))
                                .executes(context -> {
                                    ServerPlayer player = EntityArgument.m_91474_(context, "player");
                                    // EnumArgument accepts any constant of SuperPowers, including
                                    // ones that getSuperPower does not map.
                                    SuperPowers powerId = context.getArgument("superPower", SuperPowers.class);

                                    player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(
                                            superPower -> {
                                                // A new object is built each time, so any state on
                                                // the previous power object is dropped.
                                                BaseSuperPower power = getSuperPower(powerId);
                                                if (power == null) {
                                                    superPower.removeSuperPower();
                                                } else {
                                                    superPower.setSuperPower(power);
                                                }
                                                // The sync carries the requested type id even when
                                                // the power was cleared, with an empty hero name in
                                                // that case and the new object's own name otherwise.
                                                Network.sendToClients(new SuperPowerSync(powerId, 1, player.m_20148_(), power == null ? "" : power.getHeroName()));
                                            }
                                    );

                                    return 1;
                                }))
        ));
    }

    /**
     * Same mapping as the capability's own factory; keep both in step when adding a power, or a
     * type set here would not survive a save and load.
     */
    private static BaseSuperPower getSuperPower(SuperPowers superPowerType) {
        if (superPowerType == SuperPowers.VILTRUMITE) {
            return new Viltrumite();
        } else if (superPowerType == SuperPowers.ATOMIC) {
            return new Atomic();
        } else if (superPowerType == SuperPowers.IMMORTAL) {
            return new Immortal();
        } else if (superPowerType == SuperPowers.SHRINKING) {
            return new Shrinking();
        }
        return null;
    }
}
