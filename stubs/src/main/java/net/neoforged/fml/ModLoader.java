// Stand-in for FML's mod loading (own design): boots the mod found next to META-INF/neoforge.mods.toml as FML would.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.slf4j.Logger;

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

    public static Path configDir = Path.of("config");
    private static final Set<Dist> loaded = EnumSet.noneOf(Dist.class);
    private static IEventBus modBus;
    private static ModContainer container;
    private static final List<Class<?>> classes = new ArrayList<>();

    public static IEventBus getModBus() {
        return modBus;
    }

    public static synchronized ModContainer load(Dist dist) {
        if (loaded.contains(dist)) return container;
        boolean first = loaded.isEmpty();
        loaded.add(dist);
        if (first) {
            try {
                for (String name : VANILLA) Class.forName(name);
                Path root = Path.of(ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        if (rel.endsWith(".class") && !rel.matches("(net/minecraft|com/mojang|net/neoforged)/.*|.*module-info.class"))
                            classes.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot scan the mod's classes", e);
            }
            // The mod id comes from the first @Mod class found; FML reads the declared mod ids
            // from neoforge.mods.toml.
            String modId = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst().orElseThrow().getAnnotation(Mod.class).value();
            NeoForge.EVENT_BUS.start();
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

    private static boolean shouldRun(Dist[] dists, Dist dist, boolean first) {
        List<Dist> list = List.of(dists);
        return list.contains(dist) && (first || list.size() == 1);
    }

    private static void instantiate(Class<?> c) {
        Constructor<?> ctor = c.getDeclaredConstructors()[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        // Any parameter that is not IEventBus gets the container here; NeoForge's loader also
        // injects the Dist and rejects other parameter types.
        for (int i = 0; i < types.length; i++) args[i] = types[i] == IEventBus.class ? modBus : container;
        try {
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct " + c.getName(), e.getCause() != null ? e.getCause() : e);
        }
        LOGGER.info("Constructed {}", c.getName());
    }
}
