// Stand-in host piece (no game counterpart): the datapack tags the server loaded.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds every tag read from data/<ns>/tags/<registry path>/<name>.json, keyed by
 * "<registry path>|<ns:name>". Entries stay as written ("ns:id" or "#ns:tag") and are resolved
 * when asked; "replace": false files add to what is there.
 */
public final class LoadedTags {
    private static final Map<String, List<String>> TAGS = new HashMap<>();

    private LoadedTags() {}

    /** Host: adds one tag file. registryPath is the folder under tags/ (item, block, entity_type, damage_type …). */
    public static void add(String registryPath, ResourceLocation name, JsonObject json) {
        List<String> values = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("values"))
            values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
        String k = registryPath + "|" + name;
        if (json.has("replace") && json.get("replace").getAsBoolean()) TAGS.remove(k);
        TAGS.computeIfAbsent(k, x -> new ArrayList<>()).addAll(values);
    }

    /** Host: forgets every tag (before a reload). */
    public static void clear() { TAGS.clear(); }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return contains(tag.registry().location().getPath(), tag.location(), id, new HashSet<>());
    }

    private static boolean contains(String reg, ResourceLocation tag, ResourceLocation id, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return false;
        for (String v : TAGS.getOrDefault(reg + "|" + tag, List.of())) {
            if (v.startsWith("#") ? contains(reg, ResourceLocation.parse(v.substring(1)), id, seen) : id.equals(ResourceLocation.tryParse(v)))
                return true;
        }
        return false;
    }
}
