// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: the registry entry of an id, bound at RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /**
     * Looks the reference up on each call; NeoForge caches it once bound.
     */
    private Holder.Reference<R> reference() {
        return BuiltInRegistries.<R>byKey(ResourceKey.createRegistryKey(key.registry())).reference(key.location());
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Holder.Reference<R> ref = reference();
        if (!ref.isBound()) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) ref.value();
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public boolean isBound() {
        return reference().isBound();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> h && h.unwrapKey().map(k -> k == key).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
