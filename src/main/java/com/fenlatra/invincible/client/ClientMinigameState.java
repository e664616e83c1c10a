package com.fenlatra.invincible.client;

import com.fenlatra.invincible.minigame.Minigame;
import com.fenlatra.invincible.minigame.MinigameChallenge;
import com.fenlatra.invincible.network.MinigameResultPacket;

import javax.annotation.Nullable;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The minigame a client is currently in, along with the remaining sessions
 * and the last result. Null challenge when no minigame is running.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientMinigameState {

    /**
     * Static fields hold a single client-wide state; they are read and written from the client
     * only.
     */
    @Nullable
    private static MinigameChallenge challenge;
    /** Sessions the player has left. */
    private static int sessionsRemaining;
    /** The result of the last finished session. */
    @Nullable
    private static MinigameResultPacket lastResult;

    private ClientMinigameState() {
    }

    public static void accept(MinigameChallenge received, int remaining) {
        challenge = received;
        sessionsRemaining = remaining;
    }

    @Nullable
    public static MinigameChallenge challenge() {
        return challenge;
    }

    public static int sessionsRemaining() {
        return sessionsRemaining;
    }

    @Nullable
    public static Minigame game() {
        return challenge == null ? null : challenge.game();
    }

    /** Keeps the result and its remaining session count. */
    public static void acceptResult(MinigameResultPacket result) {
        lastResult = result;
        // The result's count overwrites the one given to accept.
        sessionsRemaining = result.sessionsRemaining();
    }

    @Nullable
    public static MinigameResultPacket lastResult() {
        return lastResult;
    }

    public static void clear() {
        // Only the challenge is cleared; the session count and last result stay readable after the
        // minigame ends.
        challenge = null;
    }
}
