// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: not the real game class.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The registries a server sees: the data-driven ones the server adds (damage types, dimensions,
 * enchantments, structures …) and, behind them, every built-in registry.
 */
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

    /** Host: adds (or replaces) a data-driven registry. */
    public <T> Registry<T> add(Registry<T> registry) {
        registries.put(registry.key().location(), registry);
        return registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> r = registries.get(key.location());
        if (r == null) r = BuiltInRegistries.REGISTRY.getOptional(key.location()).orElse(null);
        return Optional.ofNullable((Registry<T>) r);
    }

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }
}
