// Stand-in for Minecraft's net.minecraft.core.Registry: not the real game class.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.LoadedTags;
import net.minecraft.tags.TagKey;

/**
 * A plain map ResourceLocation <-> value. Entries go in through the static register methods
 * (vanilla stand-ins, DeferredRegister, the server's data-driven registries).
 * When a default id is given, get(unknown) answers the default entry (as for items: air).
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
        // Duplicate ids or values overwrite silently here; the game's registries throw on either
        // and also refuse additions once frozen.
        registry.byId.put(id, h);
        registry.byValue.put(value, h);
        return h;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        if (h == null && defaultId != null) h = byId.get(defaultId);
        return h == null ? null : h.value();
    }

    public T get(ResourceKey<T> key) { return key == null ? null : get(key.location()); }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    public Optional<T> getOptional(ResourceKey<T> key) { return getOptional(key.location()); }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h.key().location() : defaultId;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public boolean containsKey(ResourceKey<T> key) { return byId.containsKey(key.location()); }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> s = new LinkedHashSet<>();
        for (Holder.Reference<T> h : byId.values()) s.add(Map.entry(h.key(), h.value()));
        return s;
    }

    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    public int size() { return byId.size(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.location())); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public Stream<Holder.Reference<T>> holders() { return byId.values().stream(); }

    /** The registered holder of the value, or a direct holder (no key) when the value is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    /** The registered entries in the tag, as the server loaded it. */
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (Holder.Reference<T> h : byId.values()) if (LoadedTags.contains(tag, h.key().location())) out.add(h);
        return out;
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
