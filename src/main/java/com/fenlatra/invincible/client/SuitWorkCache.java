package com.fenlatra.invincible.client;

import com.fenlatra.invincible.suit.SuitForm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side cache of which players are currently running their suit's work loop,
 * plus the last suit-form seen per player so a form change opens a short morph window.
 *
 * Only UUIDs currently working are held; everything is wiped at once by {@link #forgetAll()}.
 */
@OnlyIn(Dist.CLIENT)
public final class SuitWorkCache {

    private SuitWorkCache() {}

    private static final Set<UUID> WORKING = new HashSet<>();

    private static final Map<UUID, SuitForm> LAST_FORM = new HashMap<>();
    private static final Map<UUID, Long> MORPH_UNTIL = new HashMap<>();
    private static final long MORPH_TICKS = 10L;

    /**
     * Note the suit-form a player is currently in. When it differs from the previously
     * noted form, a morph window of {@link #MORPH_TICKS} game ticks opens.
     */
    public static void noteForm(UUID player, SuitForm form, long gameTime) {
        // The first form noted for a player only records it, since there is no previous form and
        // so no morph window opens.
        SuitForm previous = LAST_FORM.put(player, form);
        if (previous != null && previous != form) {
            // Example: a change noted at game time 200 keeps the player morphing through 209, and
            // at 210 the window is over.
            MORPH_UNTIL.put(player, gameTime + MORPH_TICKS);
        }
    }

    /** Whether the player is inside a morph window. */
    public static boolean isMorphing(UUID player, long gameTime) {
        Long until = MORPH_UNTIL.get(player);
        // The end tick is exclusive, and an expired entry stays in the map until forgetAll clears
        // it.
        return until != null && gameTime < until;
    }

    /** Set whether the player is currently in their suit's work loop. */
    public static void set(UUID player, boolean working) {
        if (working) {
            // Adding an id that is already present is a no-op, so repeated true calls leave a
            // single entry.
            WORKING.add(player);
        } else {
            WORKING.remove(player);
        }
    }

    /** Whether the player is currently in their suit's work loop. */
    public static boolean isWorking(UUID player) {
        return WORKING.contains(player);
    }

    /** Forget every entry for every player. */
    public static void forgetAll() {
        // This clears all three maps together, so no morph window or last form outlives the
        // working set.
        WORKING.clear();
        LAST_FORM.clear();
        MORPH_UNTIL.clear();
    }
}
