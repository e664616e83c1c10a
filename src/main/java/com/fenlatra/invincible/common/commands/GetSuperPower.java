package com.fenlatra.invincible.common.commands;

import com.fenlatra.invincible.client.SuperPowerData;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Operator command that prints a player's power from the client cache.
 */
public class GetSuperPower {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("getSuperPower")
                .requires(source -> source.m_6761_(4))
                .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .executes(context -> {
                            Player player = EntityArgument.m_91474_(context, "player");
                            // Reads the client-side cache, so the answer depends on what that
                            // cache holds in the running process.
                            if (SuperPowerData.hasSuperPower(player.m_20148_())) {
                                // The message goes to whoever ran the command.
                                context.getSource().m_81354_(Component.m_237113_(player.m_7755_() + " power is: " + SuperPowerData.getSuperPower(player.m_20148_()).name), false);
                            } else {
                                context.getSource().m_81354_(Component.m_237113_(player.m_7755_() + " don't have super powers"), false);
                            }
                            return 1;
                        })
                )
        );

    }
}
