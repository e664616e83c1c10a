// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: not the real game class.
package net.minecraft.server.packs.resources;

/** A reload listener; the stand-in runs every reload at once on the calling thread. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);

    default String getName() { return getClass().getSimpleName(); }
}
