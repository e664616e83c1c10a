/*
 * Registers a setSuperPowerLevel command that stores a new level in a player's power capability.
 * When the player has a power, it also broadcasts a sync so clients see the type, level and hero
 * name together.
 */
package com.fenlatra.invincible.common.commands;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class SetSuperPowerLevel {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("setSuperPowerLevel")
                .requires(source -> source.m_6761_(4))
                .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
                                .executes(context -> {
                                    ServerPlayer player = EntityArgument.m_91474_(context, "player");
                                    int superPowerLevel = IntegerArgumentType.getInteger(context, "level");
                                    return execute(context.getSource(), player, superPowerLevel);
                                })))
        );
    }

    private static int execute(CommandSourceStack source, ServerPlayer player, int superPowerLevel) {
        player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(
                superPower -> {
                    if (!superPower.hasSuperPower()){
                        // The target player, not the caller, gets the translatable no-power
                        // message.
                        player.m_213846_(Component.m_237115_("gui.powerSelection.NONE.name"));
                    }
                    // The level is stored even without a power, so it stays in the capability and
                    // saveNBTData writes it.
                    superPower.setLevel(superPowerLevel);

                    // Only a player with a power can be synced
                    if (superPower.hasSuperPower()) {
                        Network.sendToClients(new SuperPowerSync(superPower.getSuperPower().type, superPowerLevel, player.m_20148_(), superPower.getSuperPower().getHeroName()));
                    }
                }
        );

        // Returns 1 whether or not the player had the capability.
        return 1;
    }
}
