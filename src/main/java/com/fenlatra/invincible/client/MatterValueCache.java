/*
 * Caches item matter values on the client in insertion order; accept either merges incoming values
 * or, with replace true, swaps in a full snapshot.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.matter.MatterValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side cache of item matter values.
 */
@OnlyIn(Dist.CLIENT)
public final class MatterValueCache {
    private static final Map<Item, MatterValue> VALUES = new LinkedHashMap<>();

    private MatterValueCache() {}

    /**
     * With replace false, incoming keys overwrite existing ones and all others stay.
     */
    public static void accept(Map<Item, MatterValue> incoming, boolean replace) {
        if (replace) VALUES.clear();
        VALUES.putAll(incoming);
    }

    @Nullable
    public static MatterValue get(Item item) {
        return VALUES.get(item);
    }

    public static Map<Item, MatterValue> all() {
        // Callers get a read-only copy, so later accept calls do not change it.
        return Collections.unmodifiableMap(new LinkedHashMap<>(VALUES));
    }
}
