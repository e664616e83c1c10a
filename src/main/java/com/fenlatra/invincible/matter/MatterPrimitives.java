/*
 * Turns the text of the solver-primitive data file into an immutable Table with three sections:
 * solver primitives, tag fallbacks, and per-item-id overrides. parse reads the root once, walks
 * each section through objects, and reads every field with the lenient readers string, number and
 * tier, which return a sentinel instead of throwing. A bad field only drops its own entry, while
 * unreadable text as a whole yields the shared empty table.
 */
package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.matter.core.SolverPrimitive;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Pure parser for the solver-primitive data file.
 *
 * <p>Shape:
 * <pre>
 * { "primitives": [{"id":"invincible:iron","um":10,"tier":1}, ...],
 *   "fallbacks":  [{"tag":"c:ores/gold","um":6}, ...],
 *   "overrides":  [{"id":"minecraft:diamond","um":95,"tier":3}] }
 * </pre>
 * Entries with a missing or blank id/tag or a non-positive um are skipped.
 */
public final class MatterPrimitives {

    /** Tag-based fallback entry. */
    public record Fallback(String tag, long um) {}

    /** Override entry for one item id. */
    public record Override(long um, int tier) {}

    /** Parsed content, immutable. */
    public record Table(List<SolverPrimitive> primitives, List<Fallback> fallbacks, Map<String, Override> overrides) {

        /**
         * Shared result for text that cannot be parsed or that parses to a JSON null.
         */
        public static final Table EMPTY = new Table(List.of(), List.of(), Map.of());

        /** Override for this item id; null = none. */
        @Nullable
        public Override override(String itemId) {
            return overrides.get(itemId);
        }
    }

    private static final Gson GSON = new Gson();

    private MatterPrimitives() {}

    /** Parses the file content; unparseable content yields {@link Table#EMPTY}. */
    public static Table parse(String json) {
        JsonObject root;
        try {
            // Gson returns null rather than throwing for a JSON null literal, which the check two
            // lines down covers.
            root = GSON.fromJson(json, JsonObject.class);
        } catch (Exception e) {
            return Table.EMPTY;
        }
        if (root == null) return Table.EMPTY;

        List<SolverPrimitive> primitives = new ArrayList<>();
        for (JsonObject entry : objects(root, "primitives")) {
            String id = string(entry, "id");
            long um = number(entry, "um");
            // Entries are skipped here rather than rejected, so {"id":"a","um":0} or
            // {"id":"a","um":"x"} (number gives 0) simply drop out.
            if (id == null || id.isBlank() || um <= 0) continue;
            primitives.add(new SolverPrimitive(id, um, tier(entry)));
        }

        List<Fallback> fallbacks = new ArrayList<>();
        for (JsonObject entry : objects(root, "fallbacks")) {
            String tag = string(entry, "tag");
            long um = number(entry, "um");
            if (tag == null || tag.isBlank() || um <= 0) continue;
            fallbacks.add(new Fallback(tag, um));
        }

        // Keyed by id, so a repeated id keeps the last entry read.
        Map<String, Override> overrides = new HashMap<>();
        for (JsonObject entry : objects(root, "overrides")) {
            String id = string(entry, "id");
            long um = number(entry, "um");
            if (id == null || id.isBlank() || um <= 0) continue;
            overrides.put(id, new Override(um, tier(entry)));
        }

        // Copied into unmodifiable collections so the returned Table cannot be changed by callers.
        return new Table(List.copyOf(primitives), List.copyOf(fallbacks), Map.copyOf(overrides));
    }

    private static List<JsonObject> objects(JsonObject root, String section) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement element = root.get(section);
        // A missing section, or one that is not an array, reads as empty, and non-object array
        // items are dropped.
        if (!(element instanceof JsonArray array)) return out;
        for (JsonElement item : array) {
            if (item instanceof JsonObject object) out.add(object);
        }
        return out;
    }

    private static @Nullable String string(JsonObject entry, String key) {
        JsonElement element = entry.get(key);
        // getAsString also renders numeric or boolean primitives as text, so "id":5 is read as
        // "5".
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** Returns 0 when the key is missing or non-numeric (callers skip such entries). */
    private static long number(JsonObject entry, String key) {
        JsonElement element = entry.get(key);
        if (element == null || !element.isJsonPrimitive()) return 0;
        try {
            // Quoted numeric strings such as "10" are also accepted; other text throws and falls
            // back to 0.
            return element.getAsLong();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Optional tier, default 1, clamped to 1..5. */
    private static int tier(JsonObject entry) {
        JsonElement element = entry.get("tier");
        if (element == null || !element.isJsonPrimitive()) return 1;
        try {
            // An out-of-range tier is clamped rather than rejected: 9 becomes 5, and 0 or -2
            // becomes 1.
            return Math.max(1, Math.min(5, element.getAsInt()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
