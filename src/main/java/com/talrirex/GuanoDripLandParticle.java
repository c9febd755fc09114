/*
 * Client-side splash particle that GuanoDripFallParticle spawns where a drop touches the ground.
 * The Provider builds one per spawn request and picks a sprite from the registered set. The splash
 * shows for its short lifetime and is then removed.
 */
package com.talrirex;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The splash a guano drop leaves where it lands: it lies still for a few ticks and goes.
 */
@OnlyIn(Dist.CLIENT)
public class GuanoDripLandParticle extends TextureSheetParticle {

    protected GuanoDripLandParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        // Eight ticks, about 0.4 seconds at 20 ticks per second.
        this.lifetime = 8;
        this.setSize(0.01F, 0.01F);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored, and the fall particle passes zeros anyway.
            GuanoDripLandParticle particle = new GuanoDripLandParticle(level, x, y, z);
            particle.pickSprite(this.sprites);
            return particle;
        }
    }
}
