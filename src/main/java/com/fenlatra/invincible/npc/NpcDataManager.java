/*
 * Keeps one static map from NPC id to definition, filled either by a datapack reload or by
 * definitions received from the server. The reload base class reads each JSON file in the npcs
 * directory, apply decodes them through NpcData.CODEC, and the static getters answer lookups from
 * the same map. Each fill clears the map first, so the latest source fully replaces the previous
 * one.
 */
package com.fenlatra.invincible.npc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/** Loads NPC definitions from the datapack "npcs" directory. */
public class NpcDataManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final String DIRECTORY = "npcs";

    /**
     * Shared by every instance and both fill paths. It is keyed by the id inside each JSON file,
     * not by the file path, so when two files share an id only the one iterated last remains.
     */
    private static final Map<String, NpcData> REGISTRY = new HashMap<>();

    public NpcDataManager() {
        super(GSON, DIRECTORY);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        REGISTRY.clear();
        for (var entry : files.entrySet()) {
            // A decode error is logged and any partial result is still kept; a file that yields no
            // result is skipped while the other files load normally.
            NpcData.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> LOGGER.error("Error parsing NPC {}: {}", entry.getKey(), err))
                    .ifPresent(data -> REGISTRY.put(data.id(), data));
        }
        if (REGISTRY.isEmpty()) {
            LOGGER.warn("No NPC definitions loaded — every NPC will be unresponsive");
        } else {
            LOGGER.info("NpcDataManager loaded {} NPCs: {}", REGISTRY.size(), REGISTRY.keySet());
        }
    }

    /**
     * Replaces the loaded NPC definitions with the ones sent by the server.
     */
    public static void acceptFromServer(List<NpcData> npcs) {
        REGISTRY.clear();
        for (NpcData npc : npcs) {
            REGISTRY.put(npc.id(), npc);
        }
        LOGGER.info("Received {} NPC definitions from the server", REGISTRY.size());
    }

    public static @Nullable NpcData get(String id) {
        return REGISTRY.get(id);
    }

    public static boolean exists(String id) {
        return REGISTRY.containsKey(id);
    }

    public static Map<String, NpcData> getAll() {
        // These getters return immutable copies, so later reloads do not change maps or sets
        // already handed out.
        return Map.copyOf(REGISTRY);
    }

    public static Set<String> loadedIds() {
        return Set.copyOf(REGISTRY.keySet());
    }
}
