package com.fenlatra.invincible.flight;

import net.minecraft.world.entity.player.Player;

public final class FlightAbilities {

    private FlightAbilities() {}

    /** Whether the mod controls this player's flight (not in creative or spectator mode). */
    public static boolean managedByMod(Player player) {
        // Creative and spectator players are left to vanilla flight handling.
        return !player.isCreative() && !player.isSpectator();
    }
}
