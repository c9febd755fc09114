// Stand-in for Minecraft's net.minecraft.core.component.PatchedDataComponentMap.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> patched = patch.get(type);
        return patched != null ? (T) patched.orElse(null) : prototype.get(type);
    }

    public <T> T set(DataComponentType<? super T> type, T value) {
        Object previous = get(type);
        Object base = prototype.get(type);
        if (Objects.equals(base, value)) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        @SuppressWarnings("unchecked") T result = (T) previous;
        return result;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        set(type, null);
        return previous;
    }

    public Map<DataComponentType<?>, Optional<?>> asPatch() {
        // The live patch map is returned, so later set and remove calls show through it;
        // Minecraft's asPatch returns a DataComponentPatch value instead.
        return patch;
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) keys.add(type);
            else keys.remove(type);
        });
        return keys;
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap other && prototype == other.prototype && patch.equals(other.patch);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(prototype) * 31 + patch.hashCode();
    }

    @Override
    public String toString() {
        return patch.toString();
    }
}
