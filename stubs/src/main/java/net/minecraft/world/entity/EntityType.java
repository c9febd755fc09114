// Stand-in for Minecraft's net.minecraft.world.entity.EntityType.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 1.62F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 1.74F);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Witch> WITCH = register("witch", Witch::new, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F, 0.765F);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F, 1.3F);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, 0.4F, 0.7F, 0.644F);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9F, 1.3F, 1.235F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F, 0.425F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, 0.98F, 0.98F, 0.833F);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, 0.5F, 0.5F, 0.0F);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String id;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float w, float h, float eye) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(factory, new EntityDimensions(w, h, eye), id));
    }

    /**
     * Needs only a factory here; Minecraft also returns null when the type's feature flags are not
     * enabled in the level.
     */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    /**
     * Derived from having a factory here, whereas Minecraft reads a flag set when the type is
     * built.
     */
    public boolean canSerialize() { return factory != null; }
    public EntityDimensions getDimensions() { return dimensions; }
    public String getDescriptionId() { return "entity.minecraft." + id; }
    /**
     * Gives a literal title-cased name, such as "Item Frame" for item_frame, where Minecraft
     * returns a translatable component keyed by getDescriptionId().
     */
    public Component getDescription() {
        StringBuilder b = new StringBuilder();
        for (String w : id.split("_")) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.literal(b.toString());
    }
    public Holder<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }
    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }
    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(rl);
    }
    public static Optional<EntityType<?>> by(CompoundTag tag) { return byString(tag.getString("id")); }

    public static Optional<Entity> create(CompoundTag tag, Level level) {
        Entity entity = by(tag).<Entity>map(t -> t.create(level)).orElse(null);
        if (entity != null) entity.load(tag);
        return Optional.ofNullable(entity);
    }

    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> fn) {
        Entity entity = create(tag, level).map(fn).orElse(null);
        if (entity == null) return null;
        ListTag passengers = tag.getList("Passengers", 10);
        for (int i = 0; i < passengers.size(); i++) {
            Entity p = loadEntityRecursive(passengers.getCompound(i), level, fn);
            if (p != null) p.startRiding(entity, true);
        }
        return entity;
    }

    @Override
    public String toString() { return "entity.minecraft." + id; }
}
