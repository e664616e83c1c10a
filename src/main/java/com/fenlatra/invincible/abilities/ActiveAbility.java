/*
 * Adds an on/off flag to the shared ability base and sends each player tick to the server or
 * client hook, chosen by the event's logical side. Subclasses read the flag inside their hooks.
 * The name passed up gets the prefix active., so the lookup key becomes abilities.active.<name>.
 */
package com.fenlatra.invincible.abilities;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class ActiveAbility extends BaseAbility {

    /**
     * Starts off and belongs to this instance alone, so each instance keeps its own flag.
     */
    private boolean active = false;

    public ActiveAbility(String name) {
        super("active." + name);
    }

    public void tick(TickEvent.PlayerTickEvent event) {
        // Any side other than SERVER falls through to the client hook.
        if (event.side == LogicalSide.SERVER) {
            serverTick(event);
        } else {
            clientTick(event);
        }
    }

    public void toggleActive() {
        active = !active;
    }
    public void deactivate() {
        active = false;
    }
    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

}
