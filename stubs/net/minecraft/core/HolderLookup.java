// Stand-in for Minecraft's net.minecraft.core.HolderLookup: not the real game class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    /** Gives the registries (RegistryAccess is the one implementation). */
    interface Provider {
        <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key);
    }
}
