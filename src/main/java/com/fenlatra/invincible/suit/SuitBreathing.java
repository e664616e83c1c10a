/*
 * Runs after every player tick, server side only; whenever SuitAccess reports the suit sealed, the
 * player's air supply is pushed back to its maximum.
 */
package com.fenlatra.invincible.suit;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * While the suit is sealed, the wearer's air supply is kept full.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitBreathing {

    private SuitBreathing() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.sealed(player)) return;
        // The value is written only when air has dropped, so a full supply is left untouched.
        if (player.getAirSupply() < player.getMaxAirSupply()) {
            player.setAirSupply(player.getMaxAirSupply());
        }
    }
}
