// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability: not the real NeoForge.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

/** A capability blocks expose. Nothing in the stand-in host queries capabilities, so providers are not kept. */
public final class BlockCapability<T, C> {
    private BlockCapability() {}

    /**
     * Each call makes a new instance, whereas NeoForge gives one per name.
     */
    public static <T, C> BlockCapability<T, C> createSided(ResourceLocation name, Class<T> type) { return new BlockCapability<>(); }
}
