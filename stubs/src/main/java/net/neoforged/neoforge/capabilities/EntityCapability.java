// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.EntityCapability.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    private final List<ICapabilityProvider<Entity, C, T>> providers = new ArrayList<>();

    private EntityCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T> EntityCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return new EntityCapability<>(name);
    }

    /**
     * Providers are added directly and shared by every entity; NeoForge takes them per entity type
     * through RegisterCapabilitiesEvent.
     */
    public void registerProvider(ICapabilityProvider<Entity, C, T> provider) {
        providers.add(provider);
    }

    public T getCapability(Entity entity, C context) {
        for (ICapabilityProvider<Entity, C, T> provider : providers) {
            T result = provider.getCapability(entity, context);
            if (result != null) return result;
        }
        return null;
    }
}
