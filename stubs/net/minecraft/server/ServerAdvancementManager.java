// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager: not the real game class.
package net.minecraft.server;

import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** The datapack's advancements (data/<ns>/advancement/**.json), by id. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    void reload(ResourceManager manager) {
        advancements.clear();
        manager.listResources("advancement", id -> id.getPath().endsWith(".json")).forEach((file, res) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring("advancement/".length(), path.length() - 5));
            try (Reader r = res.openAsReader()) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                // The game requires at least one criterion, each with its trigger.
                if (!MinecraftServer.accepted("advancement", id, json, "criteria")) return;
                // Only the criterion names and whether each criterion has a trigger are checked.
                // The game decodes the whole file, including trigger conditions, display, parent,
                // rewards and requirements, and refuses any file it cannot decode.
                Set<String> criteria = new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet());
                if (criteria.isEmpty()) org.slf4j.LoggerFactory.getLogger(ServerAdvancementManager.class).error("Couldn't load {}: no criteria", MinecraftServer.file("advancement", id));
                else if (criteria.stream().allMatch(c -> MinecraftServer.accepted("advancement", id, json, "criteria." + c + ".trigger")))
                    advancements.put(id, new AdvancementHolder(id, criteria));
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger(ServerAdvancementManager.class).error("Couldn't load advancement {}", id, e);
            }
        });
    }
}
