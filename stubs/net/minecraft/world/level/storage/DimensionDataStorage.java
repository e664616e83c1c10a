// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: not the real game class.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of one level, kept in memory for the server's life (nothing is written to disk). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // Always builds fresh through the constructor; the deserializer is never used.
        return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
    }
}
