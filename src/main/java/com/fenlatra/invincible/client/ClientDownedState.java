package com.fenlatra.invincible.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side copy of the local player's downed state: whether they are downed, whether they
 * are headless, and whether the server allows a revive.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientDownedState {

    private ClientDownedState() {}

    private static boolean downed;
    private static boolean headless;
    private static boolean canRevive;

    /** Replaces the stored state with the values received from the server. */
    public static void accept(boolean isDowned, boolean isHeadless, boolean revivable) {
        // All three fields are replaced together, so a stale canRevive never survives a new downed
        // state.
        downed = isDowned;
        headless = isHeadless;
        canRevive = revivable;
    }

    public static boolean downed() { return downed; }

    public static boolean headless() { return headless; }

    public static boolean canRevive() { return canRevive; }
}
