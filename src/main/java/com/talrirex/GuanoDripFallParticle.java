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
 * A drop of guano falling from a hanging guanostone. It falls under gravity and, once on the
 * ground, leaves a GUANO_DRIP_LAND splash where it landed and goes.
 */
@OnlyIn(Dist.CLIENT)
public class GuanoDripFallParticle extends TextureSheetParticle {

    protected GuanoDripFallParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        // Particle.tick takes 0.04 * gravity off the vertical speed each tick: an item's fall.
        this.gravity = 1.0F;
        // A drop that never lands (over the void, say) still goes after ten seconds.
        this.lifetime = 200;
        this.setSize(0.01F, 0.01F);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.onGround) {
            this.level.addParticle(TalriRex.GUANO_DRIP_LAND.get(), this.x, this.y, this.z, 0.0, 0.0, 0.0);
            this.remove();
        }
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            GuanoDripFallParticle particle = new GuanoDripFallParticle(level, x, y, z);
            particle.pickSprite(this.sprites);
            return particle;
        }
    }
}
