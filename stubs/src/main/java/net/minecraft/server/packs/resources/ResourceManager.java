// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: reads <root>/<ns>/<path> from the classpath.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads only from the classpath, unlike the game, which reads loaded packs.
 */
public interface ResourceManager {
    ResourceManager ASSETS = classpath("assets");
    ResourceManager DATA = classpath("data");

    Optional<Resource> getResource(ResourceLocation id);

    static ResourceManager classpath(String root) {
        return id -> {
            URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? Optional.empty() : Optional.of(new Resource(url));
        };
    }
}
