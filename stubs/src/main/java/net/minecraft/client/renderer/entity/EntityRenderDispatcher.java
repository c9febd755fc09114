// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Renderers per entity type, made from their providers on first use; living entities without one get a plain renderer. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private EntityRendererProvider.Context context;

    public void setContext(EntityRendererProvider.Context context) {
        this.context = context;
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> provider = providers.get(t);
            if (provider != null) return provider.create(context);
            return entity instanceof LivingEntity ? new PlainRenderer(context) : null;
        });
    }

    private static class PlainRenderer extends LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>> {
        PlainRenderer(EntityRendererProvider.Context context) {
            super(context, new EntityModel<>() {}, 0.5f);
        }

        @Override
        public ResourceLocation getTextureLocation(LivingEntity entity) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            return key.withPath("textures/entity/" + key.getPath() + ".png");
        }
    }
}
