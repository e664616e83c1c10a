package com.fenlatra.invincible.character.identity;

import com.fenlatra.invincible.character.reputation.Witnesses;
import com.fenlatra.invincible.config.InvincibleConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Records when a player is witnessed acting in public, and keeps {@link RecognitionTracker} tidy.
 */
public class RecognitionSystem {

    private static final int FLIGHT_CHECK_INTERVAL = 20;
    private static final int PRUNE_INTERVAL_TICKS = 200;

    /**
     * Marks the player as seen if the identity mask is enabled and someone witnesses them at
     * {@code where}.
     */
    public static void seenDoing(ServerPlayer player, Vec3 where) {
        if (!InvincibleConfig.identityMaskEnabled()) return;
        // Acting unseen never refreshes the timestamp.
        if (!Witnesses.any(player, where)) return;
        RecognitionTracker.markSeen(player.getUUID(), System.currentTimeMillis());
    }

    /**
     * Checks for witnesses of a flying player, only once every {@link #FLIGHT_CHECK_INTERVAL} ticks.
     */
    public static void seenFlying(ServerPlayer player) {
        // Throttled on the player's own tick count, so the expensive witness search runs about
        // once a second.
        if (player.tickCount % FLIGHT_CHECK_INTERVAL != 0) return;
        seenDoing(player, player.position());
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing on logout means a returning player starts unrecognised.
        RecognitionTracker.forget(event.getEntity().getUUID());
    }

    /**
     * Periodically drops {@link RecognitionTracker} entries whose recognition window has passed.
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Pruning every 200 ticks keeps the map small; lookups are checked against the window
        // anyway, so late pruning changes nothing seen.
        if (event.getServer().getTickCount() % PRUNE_INTERVAL_TICKS != 0) return;
        RecognitionTracker.prune(System.currentTimeMillis(), InvincibleConfig.identityRecognitionMillis());
    }
}
