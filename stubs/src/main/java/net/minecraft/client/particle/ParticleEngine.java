// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine.
package net.minecraft.client.particle;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;

public class ParticleEngine {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final ResourceManager resourceManager;
    protected ClientLevel level;

    public ParticleEngine(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /**
     * Sprites are read from the particle JSON once, at registration, in this stub; Minecraft fills
     * the sprite set when resources reload.
     */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        // With no provider or no level the stub logs the particle at info level and returns null;
        // Minecraft returns null without logging.
        if (provider == null || level == null) {
            LOGGER.info("[particle] {} at ({}, {}, {})", BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()),
                    String.format("%.2f", x), String.format("%.2f", y), String.format("%.2f", z));
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) add(particle);
        return particle;
    }

    /**
     * Goes straight into the live list here; Minecraft queues new particles and caps each render
     * type's count.
     */
    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public List<Particle> getParticles() { return particles; }

    private SpriteSet loadSprites(ResourceLocation typeId) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        Optional<Resource> json = resourceManager.getResource(typeId.withPath("particles/" + typeId.getPath() + ".json"));
        if (json.isPresent()) {
            try (Reader reader = new InputStreamReader(json.get().open(), StandardCharsets.UTF_8)) {
                for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures"))
                    sprites.add(new TextureAtlasSprite(ResourceLocation.parse(texture.getAsString())));
            } catch (Exception e) {
                LOGGER.error("Failed to read particle definition for {}", typeId, e);
            }
        }
        return random -> sprites.isEmpty() ? null : sprites.get(random.nextInt(sprites.size()));
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
