/*
 * Holds the client's copy of ability cooldowns by ability id: updateFrom swaps in the whole server
 * map, tick lowers every value by one down to zero, and get gives zero for unknown ids.
 */
package com.fenlatra.invincible.client;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientCooldownTracker {

    private static final Map<String, Integer> cooldowns = new HashMap<>();

    public static void updateFrom(Map<String, Integer> serverValues) {
        cooldowns.clear();
        cooldowns.putAll(serverValues);
    }

    public static void tick() {
        cooldowns.replaceAll((id, val) -> Math.max(0, val - 1));
    }

    public static int get(String abilityId) {
        return cooldowns.getOrDefault(abilityId, 0);
    }
}
