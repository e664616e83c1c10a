package com.fenlatra.invincible.dimension.air;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * L'union des volumes pressurisés reçue du serveur, interrogée côté client.
 */
public final class AirVolumeMirror {

    private static final Map<ResourceKey<Level>, LongSet> BY_DIMENSION = new HashMap<>();

    private AirVolumeMirror() {
    }

    /** Remplace l'union d'une dimension par celle que le serveur vient d'envoyer. */
    public static void accept(ResourceKey<Level> dimension, long[] positions) {
        // Presized to the array length. Duplicate positions collapse into one entry.
        LongSet set = new LongOpenHashSet(positions.length);
        for (long packed : positions) set.add(packed);
        // Replaces the old set outright, so a position dropped on the server disappears here on
        // the next packet.
        BY_DIMENSION.put(dimension, set);
    }

    /** Vrai si cette position est dans un volume pressurisé reçu. */
    public static boolean isPressurized(ResourceKey<Level> dimension, long packedPos) {
        LongSet set = BY_DIMENSION.get(dimension);
        // A dimension never received counts as unpressurized everywhere.
        return set != null && set.contains(packedPos);
    }

    /**
     * Oublie tout : les positions d'un autre monde voudraient dire autre chose.
     */
    public static void clear() {
        // Clears every dimension, not just the one unloaded.
        BY_DIMENSION.clear();
    }
}
