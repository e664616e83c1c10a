/*
 * Registers a getSuperPower command that takes one player argument, reads that player's power
 * capability and replies to the caller with the power's name or a no-power message.
 */
package com.fenlatra.invincible.common.commands;

import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Operator command that prints a player's power from the server's capability.
 */
public class GetSuperPower {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate hides and blocks the command for any source that fails the
        // permission check at level 4.
        dispatcher.register(Commands.m_82127_("getSuperPower")
                .requires(source -> source.m_6761_(4))
                .then(Commands.m_82129_("player", EntityArgument.m_91470_())
                        .executes(context -> {
                            // Resolving the argument fails the command before this point if it
                            // matches no player.
                            Player player = EntityArgument.m_91474_(context, "player");
                            // Reads the server's capability, which holds the power on a dedicated
                            // server too.
                            player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(superPower -> {
                                if (superPower.hasSuperPower()) {
                                    // The message goes to whoever ran the command.
                                    context.getSource().m_81354_(Component.m_237113_(player.m_7755_() + " power is: " + superPower.getSuperPower().name), false);
                                } else {
                                    context.getSource().m_81354_(Component.m_237113_(player.m_7755_() + " don't have super powers"), false);
                                }
                            });
                            // Returns 1 as the success count even when the player has no
                            // capability and no message was sent.
                            return 1;
                        })
                )
        );

    }
}
