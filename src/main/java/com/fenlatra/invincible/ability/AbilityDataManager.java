/*
 * Reads one JSON resource per ability id from the classpath, decodes it with AbilityData.CODEC and
 * keeps the results in a static map keyed by the decoded id. AbilityRegistry.init keeps only ids
 * for which exists returns true, so load has to run before it. Ability.loadData reads from the
 * same map through get. Each load call clears the map first, so a reload drops entries whose JSON
 * can no longer be read.
 */
package com.fenlatra.invincible.ability;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Loads ability definitions from data/invincible/abilities/*.json
 * for every id known to {@link AbilityRegistry}.
 */
public class AbilityDataManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, AbilityData> REGISTRY = new HashMap<>();

    public static void load() {
        REGISTRY.clear();
        Gson gson = new GsonBuilder().create();

        // Files that are missing, unreadable or fail to decode are logged and skipped, so one bad
        // file does not stop the others from loading.
        for (String id : AbilityRegistry.knownIds()) {
            try (InputStream stream = AbilityDataManager.class.getResourceAsStream(
                    "/data/invincible/abilities/" + id + ".json")) {
                if (stream == null) {
                    LOGGER.warn("Ability JSON not found: {}", id);
                    continue;
                }
                JsonObject json = gson.fromJson(new InputStreamReader(stream), JsonObject.class);
                DataResult<AbilityData> result =
                        AbilityData.CODEC.parse(JsonOps.INSTANCE, json);
                // The map key is the id field inside the JSON, not the file name, so a file whose
                // id field differs from its name is stored under that other key.
                result.result().ifPresentOrElse(
                    d -> REGISTRY.put(d.id(), d),
                    () -> LOGGER.error("Failed to parse ability JSON: {}", id)
                );
            } catch (Exception e) {
                LOGGER.error("Error loading ability {}", id, e);
            }
        }
        LOGGER.info("AbilityDataManager loaded {} abilities", REGISTRY.size());
    }

    @Nullable
    public static AbilityData get(String id) {
        AbilityData d = REGISTRY.get(id);
        // Null or empty ids return null without writing a debug line.
        if (d == null && id != null && !id.isEmpty())
            LOGGER.debug("Unknown ability ID: {}", id);
        return d;
    }

    public static Collection<AbilityData> getAll() {
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    public static boolean exists(String id) {
        return id != null && !id.isEmpty() && REGISTRY.containsKey(id);
    }
}
