// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Pattern FILE = Pattern.compile("data/([a-z0-9_.-]+)/recipe/([a-z0-9_./-]+)\\.json");
    private Map<ResourceLocation, RecipeHolder<?>> recipes;

    /**
     * Loads on the first call by scanning the class path; Minecraft fills recipes from data packs
     * when resources reload.
     */
    public synchronized Collection<RecipeHolder<?>> getRecipes() {
        if (recipes == null) recipes = load();
        return recipes.values();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // Scans every recipe on each call, while Minecraft looks recipes up in an index by type.
        return getAllRecipesFor(type).stream().filter(r -> r.value().matches(input, level)).findFirst();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> r : getRecipes()) if (r.value().getType() == type) out.add((RecipeHolder<T>) r);
        return out;
    }

    private static Map<ResourceLocation, RecipeHolder<?>> load() {
        Map<ResourceLocation, RecipeHolder<?>> out = new LinkedHashMap<>();
        Map<String, URL> files = new LinkedHashMap<>();
        try {
            ClassLoader cl = RecipeManager.class.getClassLoader();
            for (Enumeration<URL> e = cl.getResources("data"); e.hasMoreElements(); ) scan(e.nextElement(), files);
        } catch (IOException e) {
            LOGGER.error("Could not list recipes", e);
        }
        files.forEach((name, url) -> {
            Matcher m = FILE.matcher(name);
            if (!m.matches()) return;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2));
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
                if (serializer == null) LOGGER.debug("Skipping recipe {}: no serializer {}", id, json.get("type"));
                else out.put(id, new RecipeHolder<>(id, serializer.fromJson(json)));
            } catch (Exception ex) {
                LOGGER.error("Parsing error loading recipe {}", id, ex);
            }
        });
        LOGGER.info("Loaded {} recipes", out.size());
        return out;
    }

    private static void scan(URL url, Map<String, URL> files) throws IOException {
        // Only plain directories are read, so recipes inside jars are not found, unlike
        // Minecraft's pack loading.
        if (url.getProtocol().equals("file")) {
            Path dir;
            try {
                dir = Path.of(url.toURI());
            } catch (java.net.URISyntaxException e) {
                return;
            }
            if (!Files.isDirectory(dir)) return;
            Path root = dir.getParent();
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile).forEach(p -> {
                    String name = root.relativize(p).toString().replace('\\', '/');
                    try {
                        files.putIfAbsent(name, p.toUri().toURL());
                    } catch (IOException ignored) {
                    }
                });
            }
        }
    }
}
