// Stand-in for Minecraft's net.minecraft.tags.TagKey; members are read from data/<ns>/tags/<registry>/<path>.json on the classpath.
package net.minecraft.tags;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = Collections.synchronizedMap(new HashMap<>());

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(ResourceLocation id) {
        return values().contains(id);
    }

    /**
     * Unlike the game, this ignores a file's replace flag and merges every copy found, and an
     * entry written as an object with id and required throws instead of being read.
     */
    public Set<ResourceLocation> values() {
        Set<ResourceLocation> out = CACHE.get(this);
        if (out != null) return out;
        out = new HashSet<>();
        String file = "data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                try (InputStreamReader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("values")) {
                        String v = e.getAsString();
                        if (v.startsWith("#")) out.addAll(new TagKey<>(registry, ResourceLocation.parse(v.substring(1))).values());
                        else out.add(ResourceLocation.parse(v));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        CACHE.put(this, out);
        return out;
    }
}
