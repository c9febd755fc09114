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

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        // Builds one plain renderer per living entity type on first use and null for others,
        // unlike Minecraft, which uses renderers registered at resource reload.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(type, t -> entity instanceof LivingEntity ? new PlainRenderer() : null);
    }

    private static class PlainRenderer extends LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>> {
        PlainRenderer() {
            super(null, new EntityModel<>() {}, 0.5f);
        }

        @Override
        public ResourceLocation getTextureLocation(LivingEntity entity) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            return key.withPath("textures/entity/" + key.getPath() + ".png");
        }
    }
}
