// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    public Entity addCopyOf(Entity serverEntity) {
        Entity copy = serverEntity.getType().create(this);
        if (copy == null) return null;
        copy.load(serverEntity.saveWithoutId(new CompoundTag()));
        copy.setId(serverEntity.getId());
        addEntity(copy);
        return copy;
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.level == this) mc.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
        else super.addParticle(particle, x, y, z, dx, dy, dz);
    }

    /**
     * Only blocks that are not air get animateTick here, unlike Minecraft, which also animates
     * fluids and spawns the biome's ambient particles.
     */
    public void animateTick(int x, int y, int z) {
        RandomSource random = this.random;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 667; i++) {
            for (int range : new int[] {16, 32}) {
                pos.set(x + random.nextInt(range) - random.nextInt(range), y + random.nextInt(range) - random.nextInt(range),
                        z + random.nextInt(range) - random.nextInt(range));
                BlockState state = getBlockState(pos);
                if (!state.isAir()) state.getBlock().animateTick(state, this, pos, random);
            }
        }
    }
}
