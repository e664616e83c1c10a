package com.fenlatra.invincible.quest.dispatch;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * A crisis call the dispatcher has rung, waiting for a decision.
 *
 * <p>This is the "phone rings" moment made concrete: the call is offered, the player
 * has a window of time to accept it (run {@code /invincible dispatch}), and if they
 * let it go, the crisis slips away and random dispatch can offer another one.
 * Server-side, keyed by player UUID.</p>
 */
public final class PendingCall {

    /** How long the player has to take the call, in ticks (one minute). */
    public static final long WINDOW_TICKS = 1200L;

    /**
     * Static and in memory, so pending calls are lost on a server restart. Holds at most one call
     * per player.
     */
    private static final Map<UUID, PendingCall> BY_PLAYER = new HashMap<>();

    private final String questId;
    private final long expiresAtTick;

    private PendingCall(String questId, long expiresAtTick) {
        this.questId = questId;
        this.expiresAtTick = expiresAtTick;
    }

    public String questId() { return questId; }

    /** Offers {@code questId} to the player, replacing any earlier unanswered call. */
    public static void offer(ServerPlayer player, String questId) {
        // The window runs from the current game time. Offered at tick 1000, the call stays live
        // through tick 2200.
        BY_PLAYER.put(player.getUUID(),
                new PendingCall(questId, player.level().getGameTime() + WINDOW_TICKS));
    }

    /** The player's pending call, or {@code null} if none is waiting (or it expired). */
    @Nullable
    public static PendingCall of(ServerPlayer player) {
        PendingCall call = BY_PLAYER.get(player.getUUID());
        if (call == null) return null;
        // The check is strict, so the call can still be answered on the expiry tick itself.
        if (player.level().getGameTime() > call.expiresAtTick) {
            BY_PLAYER.remove(player.getUUID()); // the crisis slips away
            return null;
        }
        return call;
    }

    public static void clear(ServerPlayer player) {
        BY_PLAYER.remove(player.getUUID());
    }

    /** {@code true} if the player has a live, unanswered call waiting on them. */
    public static boolean isWaitingOn(ServerPlayer player) {
        // Calling this also removes an expired call as a side effect of of().
        return of(player) != null;
    }
}
