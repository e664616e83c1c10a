/*
 * Loads rumour definitions from JSON files in the "rumours" data folder on every data reload and
 * keeps them in one static map keyed by id. apply empties the map and refills it, so forNpc and
 * all see only the most recent load. Each file is parsed into a Rumour. A file that fails to
 * parse, or that repeats an id, is logged and counted as refused rather than thrown.
 */
package com.fenlatra.invincible.rumour;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * The rumour table: {@code data/<namespace>/rumours/*.json}.
 */
public class RumourManager extends SimpleJsonResourceReloadListener
{
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();

    /**
     * Shared by every instance. Insertion order is kept, so forNpc returns rumours in load order,
     * and RumourService.offer tells the first one that fits.
     */
    private static final Map<String, Rumour> RUMOURS = new LinkedHashMap<>();

    public RumourManager()
    {
        super(GSON, "rumours");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager,
                         ProfilerFiller profiler)
    {
        // Emptied first so that rumours dropped from the datapacks are gone after a reload.
        RUMOURS.clear();

        int refused = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet())
        {
            Rumour rumour = parse(entry.getKey(), entry.getValue());
            if (rumour == null)
            {
                refused++;
                continue;
            }
            // putIfAbsent keeps whichever rumour with this id came first in the files map's
            // iteration order. Each later duplicate is counted as refused.
            if (RUMOURS.putIfAbsent(rumour.id(), rumour) != null)
            {
                LOGGER.error("Duplicate rumour id '{}' from {} — kept the first", rumour.id(), entry.getKey());
                refused++;
            }
        }

        LOGGER.info("Loaded {} rumours ({} refused)", RUMOURS.size(), refused);
    }

    @Nullable
    private static Rumour parse(ResourceLocation from, JsonElement element)
    {
        // A missing required field makes get return null, and a field of the wrong type makes
        // getAs throw. Either way the catch below refuses that one file.
        try
        {
            JsonObject json = element.getAsJsonObject();
            String id = json.get("id").getAsString();
            String npc = json.get("npc").getAsString();
            String tag = json.get("structureTag").getAsString();

            if (!tag.startsWith("#"))
            {
                // A rumour is about a KIND of place, so only tags are accepted.
                LOGGER.error("Rumour '{}' from {} names structures as '{}' — a rumour points at a tag, "
                        + "so it must start with '#'. Refused.", id, from, tag);
                return null;
            }

            // If searchRadius is absent, the search covers 100 chunks. Zero or a negative value is
            // refused.
            int radius = json.has("searchRadius") ? json.get("searchRadius").getAsInt() : 100;
            if (radius <= 0)
            {
                // A search over no chunks could never find anything.
                LOGGER.error("Rumour '{}' from {} searches {} chunks — refused, it would never find anything.",
                        id, from, radius);
                return null;
            }

            return new Rumour(
                    id, npc, tag,
                    json.has("requiredCharacter") ? json.get("requiredCharacter").getAsString() : null,
                    json.has("forbidCharacter") ? json.get("forbidCharacter").getAsString() : null,
                    radius,
                    line(json, "firstLine", id, "first"),
                    line(json, "againLine", id, "again"),
                    line(json, "nothingLine", id, "nothing"));
        }
        catch (Exception e)
        {
            LOGGER.error("Refused a malformed rumour from {}: {}", from, e.getMessage());
            return null;
        }
    }

    /**
     * The translation key for one of a rumour's lines: the explicit field if
     * present, otherwise one derived from the rumour id.
     */
    private static String line(JsonObject json, String field, String id, String suffix)
    {
        // For example, id "cave" with no firstLine gives "rumour.invincible.cave.first".
        return json.has(field) ? json.get(field).getAsString()
                : "rumour.invincible." + id + "." + suffix;
    }

    /** The rumours a given npc knows. */
    public static List<Rumour> forNpc(String npcId)
    {
        // Builds a new list on each call by scanning every loaded rumour.
        List<Rumour> out = new ArrayList<>();
        for (Rumour rumour : RUMOURS.values())
            if (rumour.npc().equals(npcId))
                out.add(rumour);
        return out;
    }

    public static Collection<Rumour> all()
    {
        // The map's values view, not a copy, so it shows whatever the next reload loads.
        return RUMOURS.values();
    }
}
