// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Biome keys, and (host side) a registered holder with a plausible climate for each. */
public class Biomes {
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> HOLDERS = new ConcurrentHashMap<>();
    private static final Map<String, float[]> CLIMATE = Map.ofEntries(
            Map.entry("desert", new float[] {2.0F, 0}), Map.entry("badlands", new float[] {2.0F, 0}),
            Map.entry("savanna", new float[] {2.0F, 0}), Map.entry("snowy_plains", new float[] {0.0F, 1}),
            Map.entry("ice_spikes", new float[] {0.0F, 1}), Map.entry("frozen_peaks", new float[] {-0.7F, 1}),
            Map.entry("snowy_taiga", new float[] {-0.5F, 1}), Map.entry("taiga", new float[] {0.25F, 1}),
            Map.entry("jungle", new float[] {0.95F, 1}), Map.entry("swamp", new float[] {0.8F, 1}),
            Map.entry("mangrove_swamp", new float[] {0.8F, 1}), Map.entry("dark_forest", new float[] {0.7F, 1}),
            Map.entry("birch_forest", new float[] {0.6F, 1}), Map.entry("cherry_grove", new float[] {0.5F, 1}),
            Map.entry("mushroom_fields", new float[] {0.9F, 1}), Map.entry("nether_wastes", new float[] {2.0F, 0}),
            Map.entry("the_end", new float[] {0.5F, 0}));

    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> BADLANDS = key("badlands");
    public static final ResourceKey<Biome> SAVANNA = key("savanna");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> ICE_SPIKES = key("ice_spikes");
    public static final ResourceKey<Biome> TAIGA = key("taiga");
    public static final ResourceKey<Biome> SNOWY_TAIGA = key("snowy_taiga");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> MANGROVE_SWAMP = key("mangrove_swamp");
    public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest");
    public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest");
    public static final ResourceKey<Biome> CHERRY_GROVE = key("cherry_grove");
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> THE_END = key("the_end");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }

    /** Host side: the holder for a biome key (unknown names get a temperate, rainy climate). */
    public static Holder.Reference<Biome> holder(ResourceKey<Biome> key) {
        return HOLDERS.computeIfAbsent(key, k -> {
            float[] c = CLIMATE.getOrDefault(k.location().getPath(), new float[] {0.8F, 1});
            return new Holder.Reference<>(k, new Biome(c[0], c[1] > 0));
        });
    }
}
