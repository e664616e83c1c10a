/*
 * Base for abilities with no on/off flag. Every player tick goes to the server or client hook,
 * chosen by logical side, so subclass hooks run on each tick. The name passed up gets the prefix
 * passive., so the lookup key becomes abilities.passive.<name>.
 */
package com.fenlatra.invincible.abilities;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class PassiveAbility extends BaseAbility {
    public PassiveAbility(String name) {
        super("passive." + name);
    }

    public void tick(TickEvent.PlayerTickEvent event) {
        if (event.side == LogicalSide.SERVER) {
            serverTick(event);
        } else {
            clientTick(event);
        }
    }
}
