// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: not the real NeoForge.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry made later: get() throws until its DeferredRegister has filled it at RegisterEvent. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    /**
     * Only fill sets this; NeoForge's holder reads the registry instead.
     */
    void bind(T value) { this.value = value; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present yet: " + key.location());
        return value;
    }

    @Override public R value() { return get(); }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override public boolean isBound() { return value != null; }

    public ResourceLocation getId() { return key.location(); }

    @Override public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
