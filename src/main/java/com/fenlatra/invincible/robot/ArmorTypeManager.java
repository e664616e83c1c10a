package com.fenlatra.invincible.robot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Loads all {@link ArmorType} definitions from datapack JSON files at
 * {@code data/<namespace>/armors/*.json}.
 *
 * <p>Extends {@link SimpleJsonResourceReloadListener} for server-side reload, and
 * {@link #acceptFromServer} fills the registry from data sent by the server.
 */
public class ArmorTypeManager extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER    = LogUtils.getLogger();
    private static final Gson   GSON      = new Gson();
    private static final String DIRECTORY = "armors";

    /** Armor type ID → definition. */
    private static final Map<String, ArmorType> REGISTRY = new HashMap<>();

    public ArmorTypeManager() {
        super(GSON, DIRECTORY);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        // Clearing first means a reload drops types whose files were removed.
        REGISTRY.clear();
        for (var entry : files.entrySet()) {
            // A file that fails to parse is logged and skipped; the other files still load.
            ArmorType.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(err -> LOGGER.error("Error parsing armor type {}: {}", entry.getKey(), err))
                    .ifPresent(type -> REGISTRY.put(type.id(), type));
        }

        if (REGISTRY.isEmpty()) {
            LOGGER.warn("No armor type definitions loaded — Robot will have nothing to build");
        } else {
            LOGGER.info("ArmorTypeManager loaded {} armor types: {}", REGISTRY.size(), REGISTRY.keySet());
        }
    }

    // ── Client-side sync ──────────────────────────────────────────────────────

    /** Replaces the registry with the armor types sent by the server. */
    public static void acceptFromServer(List<ArmorType> types) {
        // The server's list fully replaces local entries, including ones loaded by this side's own
        // reload.
        REGISTRY.clear();
        for (ArmorType type : types) {
            REGISTRY.put(type.id(), type);
        }
        LOGGER.info("Received {} armor type definitions from the server", REGISTRY.size());
    }

    // ── Queries ───────────────────────────────────────────────────────────────

    @Nullable
    public static ArmorType get(String id) {
        return REGISTRY.get(id);
    }

    /**
     * The model base name for an armor type — the type id itself, or {@code "mark_one"} when the
     * id is missing or blank.
     */
    public static String modelBase(String typeId) {
        // Null, empty and whitespace-only ids all fall back to "mark_one".
        return typeId == null || typeId.isBlank() ? "mark_one" : typeId;
    }

    /** Returns a snapshot of all registered armor types. */
    public static Collection<ArmorType> all() {
        // The copy lets callers iterate while a reload clears and refills the map.
        return List.copyOf(REGISTRY.values());
    }
}
