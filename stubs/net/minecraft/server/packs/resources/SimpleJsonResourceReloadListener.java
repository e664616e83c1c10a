// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: not the real game class.
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/** Reads every data/<ns>/<folder>/**.json as id ns:<path without .json> and hands them to apply. */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        manager.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, res) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader r = res.openAsReader()) {
                out.put(id, gson.fromJson(r, JsonElement.class));
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger(getClass()).error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return out;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    /**
     * Runs prepare and apply back to back on the calling thread with an empty profiler. The game
     * runs prepare on a background executor and apply on the main thread after the reload barrier.
     */
    @Override
    public void reload(ResourceManager manager) { apply(prepare(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY); }
}
