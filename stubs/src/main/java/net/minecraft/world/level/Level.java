// Stand-in for Minecraft's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Keeps the whole world in hash maps with no chunk loading or saving: blocks by packed position,
 * with air stored as an absent key, plus block entities, entities by id and biomes per column.
 * Sounds, particles and level events are only logged.
 */
public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = dim("overworld");
    public static final ResourceKey<Level> NETHER = dim("the_nether");
    public static final ResourceKey<Level> END = dim("the_end");
    protected static final Logger LOGGER = LogUtils.getLogger();

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final int minY, height;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, Holder<Biome>> biomeOverrides = new HashMap<>();
    private Holder<Biome> defaultBiome;
    private final GameRules ownRules = new GameRules();
    private RecipeManager ownRecipes;
    protected long gameTime;
    protected boolean raining;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.minY = dimension == OVERWORLD ? -64 : 0;
        this.height = dimension == OVERWORLD ? 384 : 256;
        this.defaultBiome = Biomes.holder(dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS);
    }

    private static ResourceKey<Level> dim(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public GameRules getGameRules() { return ownRules; }
    /**
     * Every level here has empty registries, unlike Minecraft, where a level exposes the server's
     * registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    /**
     * With no server, each level builds its own recipe manager; in Minecraft, server levels hand
     * out the server's manager.
     */
    public RecipeManager getRecipeManager() {
        if (getServer() != null) return getServer().getRecipeManager();
        if (ownRecipes == null) ownRecipes = new RecipeManager();
        return ownRecipes;
    }
    public long getGameTime() { return gameTime; }
    public void tickTime() { gameTime++; }

    @Override public int getMinBuildHeight() { return minY; }
    @Override public int getMaxBuildHeight() { return minY + height; }
    public int getHeight() { return height; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < minY || pos.getY() >= minY + height; }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Only flag 2 is acted on; the neighbor and shape updates that Minecraft runs for other flags
     * are not performed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state.isAir()) blocks.remove(key);
        else {
            blocks.put(key, state);
            columnTops.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        }
        onBlockStateChange(pos, old, state);
        old.onRemove(this, pos, state, false);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(key);
            if (be != null && be.getType().isValid(state)) be.setBlockState(state);
            else if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity created = eb.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            }
        }
        state.onPlace(this, pos, old, false);
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    protected void onBlockStateChange(BlockPos pos, BlockState old, BlockState now) {}

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored here; Minecraft adds flag 64 when it is true.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(2001, pos, Block.getId(state));
        // The breaker is not passed on; Minecraft hands the breaker and tool to the drop logic.
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos));
        return setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, BlockState state, BlockEntity be, C context) {
        return cap.getCapability(this, pos, state, be, context);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos().asLong(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : List.copyOf(blockEntities.values()))
            if (new ChunkPos(be.getBlockPos()).equals(chunk)) out.put(be.getBlockPos(), be);
        return out;
    }

    public List<BlockEntity> getAllBlockEntities() { return List.copyOf(blockEntities.values()); }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        Integer top = columnTops.get(column(x, z));
        if (top != null) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, top, z);
            for (int y = top; y >= minY; y--) if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return minY;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }

    private static long column(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

    /**
     * Every chunk counts as loaded, unlike Minecraft.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    @Override public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    /**
     * Builds a new chunk object on each call, where Minecraft returns the loaded chunk.
     */
    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }

    /**
     * An entity whose id is already stored replaces the old one; Minecraft also posts spawn events
     * and checks that the chunk is loaded.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getId(), entity); }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e != null && !e.isRemoved() ? e : null;
    }

    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && e.getBoundingBox().intersects(box) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, null); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && (filter == null || filter.test(type.cast(e)))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, null); }

    /**
     * Treats each block that blocks motion as a full cube and ignores entities and the world
     * border, unlike Minecraft's collision shapes.
     */
    public boolean noCollision(Entity entity, AABB box) {
        int x0 = Mth.floor(box.minX), y0 = Mth.floor(box.minY), z0 = Mth.floor(box.minZ);
        int x1 = Mth.floor(box.maxX - 1.0E-7), y1 = Mth.floor(box.maxY - 1.0E-7), z1 = Mth.floor(box.maxZ - 1.0E-7);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    if (getBlockState(p.set(x, y, z)).blocksMotion()) return false;
        return true;
    }

    public void setRaining(boolean raining) { this.raining = raining; }

    public boolean isRainingAt(BlockPos pos) {
        if (!raining || !canSeeSky(pos)) return false;
        return getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    /**
     * The biome is per column here; Minecraft stores biomes per 4x4x4 cell, so they can change
     * with height.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        Holder<Biome> b = biomeOverrides.get(column(pos.getX(), pos.getZ()));
        return b != null ? b : defaultBiome;
    }

    public void setBiome(BlockPos pos, Holder<Biome> biome) { biomeOverrides.put(column(pos.getX(), pos.getZ()), biome); }

    /**
     * Only logs the sound; Minecraft sends it to nearby players.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        LOGGER.info("[sound] {} ({}) at {} in {} volume {} pitch {}", sound.getLocation(), source.getName(), fmt(x, y, z), dimension.location(), volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    /**
     * Only logs the particle, where Minecraft shows it on the client.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        LOGGER.info("[particle] {} at {} in {}", particleName(particle), fmt(x, y, z), dimension.location());
    }

    public void levelEvent(Player except, int type, BlockPos pos, int data) {
        LOGGER.info("[level event] {} at {} in {} data {}", type, pos, dimension.location(), type == 2001 ? Block.stateById(data) : data);
    }

    public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    protected static String particleName(ParticleOptions particle) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType());
        return id != null ? id.toString() : particle.toString();
    }

    protected static String fmt(double x, double y, double z) { return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z); }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
