package com.fenlatra.invincible.events.server;

import com.fenlatra.invincible.capabilities.SuperPower;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;

/**
 * This class is used to register our capabilities.
 *
 * @see RegisterCapabilitiesEvent
 */
public class RegisterCapabilitiesHandler {
    /**
     * Must be registered before SuperPowerProvider.SUPER_POWER can be looked up on any entity.
     */
    public static void init(RegisterCapabilitiesEvent event) {
        event.register(SuperPower.class);
    }
}
