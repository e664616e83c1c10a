// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: not the real game class.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Files of the packs, by id "ns:path" for the file <type>/ns/path (type is data or assets). */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /** Every file under <type>/<any ns>/<folder>/ whose id passes the filter. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);

    /** Every pack's copy of the file, in pack order. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** As listResources, with every pack's copy of each file. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter);

}
