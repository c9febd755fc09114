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

/**
 * The client's copy of a dimension: its own entity objects (added by the host with the server's ids) and
 * the blocks the server level copies in (ServerLevel.clientMirror, set by Minecraft.setLevel).
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Adds an entity under the id it already has. */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    /** Host: a client copy of a server entity (same id, UUID and saved data), added to this level. */
    public Entity addCopyOf(Entity serverEntity) {
        Entity copy = serverEntity.getType().create(this);
        if (copy == null) return null;
        copy.load(serverEntity.saveWithoutId(new CompoundTag()));
        copy.setId(serverEntity.getId());
        addEntity(copy);
        return copy;
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity != null) entity.remove(reason);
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

    /** Random display ticks (drips, smoke) for blocks around a position, 667 tries per tick as in vanilla. */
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
