/*
 * Forwards the key-mapping registration event unchanged to KeyBindings.register.
 */
package com.fenlatra.invincible.events.client;

import com.fenlatra.invincible.common.KeyBindings;

import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class OnKeyRegisterHandler {
    public static void init(RegisterKeyMappingsEvent event){
        KeyBindings.register(event);
    }
}
