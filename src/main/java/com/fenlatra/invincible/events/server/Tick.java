package com.fenlatra.invincible.events.server;

import com.fenlatra.invincible.capabilities.SuperPower;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.superPowers.BaseSuperPower;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;

/**
 * This class is used to handle player ticks by forwarding them to the player's super power.
 *
 * @see TickEvent
 */
public class Tick {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Handle tick for the server
     * @param event The PlayerTickEvent
     */
    public static void initServer(TickEvent.PlayerTickEvent event) {
        Player player = event.player;

        player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(capability -> {
            // The cast assumes the capability stored under SUPER_POWER is always a SuperPower.
            SuperPower superPower = (SuperPower) capability;
            if (superPower.hasSuperPower()) {
                BaseSuperPower power = superPower.getSuperPower();
                // hasSuperPower() alone does not guarantee a non-null power, so the null check
                // stops a crash mid-tick.
                if(power == null) return;
                power.tick(event);
            }
        });
    }

    /**
     * Handle tick for the client
     * @param event The PlayerTickEvent
     */
    public static void initClient(TickEvent.PlayerTickEvent event) {
        // The client side has no capability; it reads the power from SuperPowerData, keyed by the
        // player's UUID as sent by SuperPowerSync.
        if(SuperPowerData.hasSuperPower(event.player.m_20148_())){
            BaseSuperPower superPower = SuperPowerData.getSuperPower(event.player.m_20148_());
            superPower.tick(event);
        }
    }
}
