package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.robot.ViltrumiteAntenna;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Switches the Viltrumite antenna on or off.
 *
 * <p>Activating toggles {@link com.fenlatra.invincible.robot.ViltrumiteAntenna}
 * and tells the player whether it is now on or off. Activate again to switch
 * it off.</p>
 *
 * <p>Ability ID: {@code viltrumite_antenna}</p>
 * <p>Available to: ROBOT</p>
 * <p>Cooldown: 0 &mdash; it is a switch, not a timed ability.</p>
 */
public class ViltrumiteAntennaAbility extends Ability {

    /** No cooldown: the antenna is a toggle. */
    private static final int COOLDOWN_TICKS = 0;

    @SuppressWarnings("this-escape")
    public ViltrumiteAntennaAbility() {
        // The cooldown of 0 lets the player flip the switch back immediately.
        super(loadData("viltrumite_antenna", new AbilityData(
                "viltrumite_antenna",
                "Antenna",
                "Neutralise Viltrumite powers around you — flight, abilities, and half their strength",
                COOLDOWN_TICKS,
                List.of("ROBOT"))));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.DRONE_COMMAND;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        // The toggle result is the new state, and the message is chosen from it, so the text
        // always matches what the antenna is now.
        boolean on = ViltrumiteAntenna.toggle(player);
        // The second argument true sends the text to the action bar instead of the chat log.
        player.displayClientMessage(Component.translatable(on
                        ? "message.invincible.viltrumite_antenna.on"
                        : "message.invincible.viltrumite_antenna.off"), true);
        // applyCooldown is not called: the antenna is a toggle.
    }
}
