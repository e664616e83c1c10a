// Stand-in for Minecraft's net.minecraft.core.Holder: not the real game class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.LoadedTags;
import net.minecraft.tags.TagKey;

/** A reference to a value, with its registry key when it has one. Implementors give value() and unwrapKey(). */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** Membership is read from the datapack tags the server loaded (LoadedTags). */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(k -> LoadedTags.contains(tag, k.location())).orElse(false);
    }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    default boolean isBound() { return true; }

    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }

    /**
     * Here a direct holder is a Reference with a null key; Minecraft uses a separate Direct class.
     */
    static <T> Holder<T> direct(T value) { return new Reference<>(null, value); }

    /** A registry entry's holder (key null for a direct holder). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override public T value() { return value; }

        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
