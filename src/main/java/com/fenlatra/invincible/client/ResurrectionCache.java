/*
 * Tracks which players are resurrecting on the client; only true is stored, so setting false
 * removes the entry and unknown players read as false.
 */
package com.fenlatra.invincible.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ResurrectionCache {
    private static final Map<UUID, Boolean> CACHE = new HashMap<>();

    public static void set(UUID uuid, boolean resurrecting) {
        if (resurrecting) {
            CACHE.put(uuid, true);
        } else {
            CACHE.remove(uuid);
        }
    }

    public static boolean isResurrecting(UUID uuid) {
        return CACHE.getOrDefault(uuid, false);
    }

    /**
     * Drops every flag at once.
     */
    public static void clear() {
        CACHE.clear();
    }
}
