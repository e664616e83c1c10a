package com.fenlatra.invincible.suit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Whether the player is building recently enough that the hands would read
 * as working.
 *
 * <p>Server-local and per-player, not an entry in the synced suit state.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitWorkTracker {

    private SuitWorkTracker() {}

    /** How long the hands stay working after the last block. */
    private static final int WINDOW_TICKS = 12;

    /**
     * This map is server-local and not synced, so the client sees working only through the packed
     * visual bit.
     */
    private static final Map<UUID, Integer> LAST_BLOCK = new HashMap<>();

    /** Records the tick at which the player laid a block. */
    public static void mark(final ServerPlayer player) {
        // Only the latest tick is kept per player, so each new block restarts the window.
        LAST_BLOCK.put(player.getUUID(), player.tickCount);
    }

    public static boolean isWorking(final Player player) {
        final Integer last = LAST_BLOCK.get(player.getUUID());
        // The window is inclusive: a block laid at tick 100 still reads as working at tick 112,
        // but not at tick 113.
        return last != null && player.tickCount - last <= WINDOW_TICKS;
    }

    @SubscribeEvent
    public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        // The entry is dropped on logout so the map does not grow with every player who has ever
        // joined.
        LAST_BLOCK.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onRespawn(final PlayerEvent.PlayerRespawnEvent event) {
        // The respawned entity's tick counter starts over, so the stored tick no longer applies.
        LAST_BLOCK.remove(event.getEntity().getUUID());
    }
}
