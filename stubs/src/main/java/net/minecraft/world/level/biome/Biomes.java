// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> HOLDERS = new ConcurrentHashMap<>();
    private static final Map<String, float[]> CLIMATE = Map.of(
            "desert", new float[] {2.0F, 0}, "badlands", new float[] {2.0F, 0}, "snowy_plains", new float[] {0.0F, 1},
            "ice_spikes", new float[] {0.0F, 1}, "birch_forest", new float[] {0.6F, 1}, "mushroom_fields", new float[] {0.9F, 1},
            "nether_wastes", new float[] {2.0F, 0}, "the_end", new float[] {0.5F, 0});

    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> BADLANDS = key("badlands");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> ICE_SPIKES = key("ice_spikes");
    public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest");
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> THE_END = key("the_end");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Minecraft's Biomes only declares keys, and the biomes come from the registry. Here each key
     * gets one cached biome, and unlisted keys get temperature 0.8 with rain.
     */
    public static Holder.Reference<Biome> holder(ResourceKey<Biome> key) {
        return HOLDERS.computeIfAbsent(key, k -> {
            float[] c = CLIMATE.getOrDefault(k.location().getPath(), new float[] {0.8F, 1});
            return new Holder.Reference<>(k, new Biome(c[0], c[1] > 0));
        });
    }
}
