package com.fenlatra.invincible.equipment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * EquipmentStatsManager loads and provides access to equipment statistics
 * from data files. Stats include force bonus, durability bonus, and speed bonus.
 */
public class EquipmentStatsManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared static map that each load call rebuilds; get reads it directly, with no locking.
     */
    private static final Map<String, EquipmentStats> REGISTRY = new HashMap<>();
    private static final Gson GSON = new Gson();

    /**
     * Equipment statistics record containing various bonuses.
     */
    public record EquipmentStats(String id, int forceBonus, int durabilityBonus, int speedBonus) {}

    /**
     * List of equipment IDs to load.
     */
    private static final String[] EQUIPMENT_IDS = {"costume_invincible"};

    /**
     * Load equipment statistics from JSON files.
     */
    public static void load() {
        // Clearing first means entries that fail to load this time are absent, not left over from
        // the last load.
        REGISTRY.clear();

        for (String equipmentId : EQUIPMENT_IDS) {
            try (InputStream stream = EquipmentStatsManager.class.getResourceAsStream(
                    "/data/invincible/equipment/" + equipmentId + ".json")) {

                // A missing resource is logged and skipped instead of failing the whole load.
                if (stream == null) {
                    LOGGER.warn("Equipment JSON not found: {}", equipmentId);
                    continue;
                }
                JsonObject json = GSON.fromJson(new InputStreamReader(stream), JsonObject.class);

                // Any missing bonus key defaults to 0, so a file with only "force_bonus": 5 gives
                // (5, 0, 0).
                int forceBonus = json.has("force_bonus") ? json.get("force_bonus").getAsInt() : 0;
                int durabilityBonus = json.has("durability_bonus") ? json.get("durability_bonus").getAsInt() : 0;
                int speedBonus = json.has("speed_bonus") ? json.get("speed_bonus").getAsInt() : 0;

                // A repeated id would overwrite the earlier entry with the same key.
                REGISTRY.put(equipmentId, new EquipmentStats(equipmentId, forceBonus, durabilityBonus, speedBonus));
            } catch (Exception e) {
                // Parse or type errors affect only this id; the loop continues with the next one.
                LOGGER.error("Error loading equipment stats for {}", equipmentId, e);
            }
        }

        LOGGER.info("EquipmentStatsManager loaded {} equipment entries", REGISTRY.size());
    }

    /**
     * Get equipment statistics by equipment ID.
     * @param equipmentId The equipment ID
     * @return The equipment stats, or null if not found
     */
    @Nullable
    public static EquipmentStats get(String equipmentId) {
        // Returns null for unknown ids, which is every id while nothing has been loaded.
        return REGISTRY.get(equipmentId);
    }
}
