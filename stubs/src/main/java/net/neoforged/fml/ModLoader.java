// Stand-in for FML's mod loading (own design): boots the mod found on the classpath as FML would.
// load(dist): reads the mod id from META-INF/neoforge.mods.toml, fills the vanilla registries, constructs the @Mod
// classes of that classpath root whose dist matches, registers the @EventBusSubscriber classes, posts RegisterEvent per
// registry, loads the configs from configDir, posts FMLCommonSetupEvent and RegisterPayloadHandlersEvent, and on the
// client FMLClientSetupEvent. A later load(CLIENT) after load(DEDICATED_SERVER) adds the client part only.
package net.neoforged.fml;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String[] VANILLA = { "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.EntityType", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.item.CreativeModeTabs", "net.minecraft.world.item.crafting.RecipeSerializer" };
    /** Where the config files go (config/<modid>-<type>.toml). */
    public static Path configDir = Path.of("config");
    private static final Set<Dist> loaded = EnumSet.noneOf(Dist.class);
    private static IEventBus modBus;
    private static ModContainer container;
    private static List<Class<?>> classes;

    private ModLoader() {
    }

    public static IEventBus getModBus() {
        return modBus;
    }

    public static ModContainer getModContainer() {
        return container;
    }

    public static boolean isLoaded(Dist dist) {
        return loaded.contains(dist);
    }

    public static synchronized ModContainer load(Dist dist) {
        if (loaded.contains(dist)) return container;
        boolean first = loaded.isEmpty();
        loaded.add(dist);
        if (first) {
            for (String name : VANILLA) {
                try {
                    Class.forName(name, true, ModLoader.class.getClassLoader());
                } catch (ClassNotFoundException ignored) {
                }
            }
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            String modId = readModId(toml);
            classes = scan(toml);
            // Split layouts (IDE, plain javac) keep resources apart from classes: then every classpath directory is scanned.
            if (classes.stream().noneMatch(c -> c.isAnnotationPresent(Mod.class))) {
                classes = new ArrayList<>();
                for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator))
                    if (Files.isDirectory(Path.of(entry))) classes.addAll(scan(Path.of(entry)));
            }
            NeoForge.EVENT_BUS.start(); // the game bus and its log set-up come first
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            container = new ModContainer(modId, modBus);
            LOGGER.info("Loading mod {} ({})", modId, dist);
        }
        construct(dist, first);
        if (first) {
            for (var registry : BuiltInRegistries.REGISTRIES) modBus.post(new RegisterEvent(registry));
            for (ModConfig config : container.getConfigs()) config.getSpec().load(configDir.resolve(config.getFileName()));
            modBus.post(new FMLCommonSetupEvent(container));
            modBus.post(new RegisterPayloadHandlersEvent());
        }
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent(container));
        LOGGER.info("Mod {} loaded ({})", container.getModId(), dist);
        return container;
    }

    /** Builds the dist's @Mod classes (all-side ones first) and registers its @EventBusSubscriber classes. */
    private static void construct(Dist dist, boolean first) {
        List<Class<?>> mods = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(container.getModId()) && shouldRun(mod.dist(), dist, first)) mods.add(c);
        }
        mods.sort(Comparator.comparingInt(c -> c.getAnnotation(Mod.class).dist().length == 2 ? 0 : 1));
        for (Class<?> c : mods) instantiate(c);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(container.getModId())) || !shouldRun(sub.value(), dist, first))
                continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
    }

    /** On the first load everything for the dist runs; a later client load adds only the client-only classes. */
    private static boolean shouldRun(Dist[] dists, Dist dist, boolean first) {
        List<Dist> list = List.of(dists);
        return list.contains(dist) && (first || list.size() == 1);
    }

    private static void instantiate(Class<?> c) {
        for (Constructor<?> ctor : c.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean ok = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else ok = false;
            }
            if (!ok) continue;
            try {
                ctor.setAccessible(true);
                ctor.newInstance(args);
                LOGGER.info("Constructed {}", c.getName());
                return;
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Failed to construct " + c.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to construct " + c.getName(), e);
            }
        }
        throw new IllegalStateException(c.getName() + " has no constructor taking (IEventBus, ModContainer), (ModContainer) or (IEventBus)");
    }

    private static String readModId(URL toml) {
        try (InputStream in = toml.openStream()) {
            Config cfg = new TomlParser().parse(in);
            List<Config> mods = cfg.get("mods");
            return mods.get(0).get("modId");
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + toml, e);
        }
    }

    /** The mod's classes in the classpath root holding the toml. */
    private static List<Class<?>> scan(URL toml) {
        try {
            URI uri = toml.toURI();
            if (!uri.getScheme().equals("jar")) return scan(Path.of(uri).getParent().getParent());
            try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                return scan(fs.getPath("/"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }

    /** The classes under a root, the host's own packages left out. */
    private static List<Class<?>> scan(Path root) {
        List<Class<?>> found = new ArrayList<>();
        try {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (!rel.endsWith(".class") || rel.startsWith("net/minecraft/") || rel.startsWith("com/mojang/")
                            || rel.startsWith("net/neoforged/") || rel.endsWith("module-info.class"))
                        continue;
                    try {
                        found.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return found;
    }
}
