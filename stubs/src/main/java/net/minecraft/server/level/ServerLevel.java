// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    public static final int SPAWN_CHUNK_RADIUS = 2;
    public static Function<ResourceKey<Level>, Level> clientMirror = key -> null;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final Set<Long> randomTicking = new HashSet<>();
    private BlockPos spawnPos = BlockPos.ZERO;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public BlockPos getSharedSpawnPos() { return spawnPos; }
    public void setGameTime(long time) { gameTime = time; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : super.players()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    @Override
    public boolean hasChunk(int x, int z) {
        ChunkPos c = new ChunkPos(x, z);
        // Presence is decided by distance here: within two chunks of spawn in the overworld, or
        // within simulation distance of a player. Minecraft checks loaded chunks instead.
        if (dimension() == OVERWORLD && new ChunkPos(spawnPos).getChessboardDistance(c) <= SPAWN_CHUNK_RADIUS) return true;
        int dist = server.getPlayerList().getSimulationDistance();
        for (ServerPlayer p : players()) if (new ChunkPos(p.blockPosition()).getChessboardDistance(c) <= dist) return true;
        return false;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        LOGGER.info("[particles] {} x{} at {} spread ({}, {}, {}) speed {} in {}", particleName(particle), count, fmt(x, y, z), dx, dy, dz, speed, dimension().location());
        // Only logs the particles and returns the count of all players in the level, where
        // Minecraft sends packets and counts only players near enough.
        return players().size();
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Rather than notifying players, this stub copies the new state and block-entity data into
        // the clientMirror level of the same dimension.
        Level mirror = clientMirror.apply(dimension());
        if (mirror == null || mirror == this) return;
        mirror.setBlock(pos, newState, 0);
        BlockEntity be = getBlockEntity(pos), copy = mirror.getBlockEntity(pos);
        if (be == null || copy == null) return;
        CompoundTag tag = be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket p ? p.getTag() : be.getUpdateTag(registryAccess());
        copy.handleUpdateTag(tag, registryAccess());
    }

    @Override
    protected void onBlockStateChange(BlockPos pos, BlockState old, BlockState now) {
        if (now.isRandomlyTicking()) randomTicking.add(pos.asLong());
        else randomTicking.remove(pos.asLong());
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void addRespawnedPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        removeEntity(player);
    }

    public void tick() {
        tickTime();
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        for (Long key : List.copyOf(randomTicking)) {
            BlockPos pos = BlockPos.of(key);
            // Each tracked block ticks with chance speed/4096, e.g. 3/4096 for a rule value of 3,
            // instead of Minecraft's random positions per chunk section.
            if (hasChunkAt(pos) && random.nextInt(4096) < speed) {
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
        for (BlockEntity be : getAllBlockEntities()) tickBlockEntity(be);
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || entity.level() != this) continue;
            if (!(entity instanceof Player) && !hasChunkAt(entity.blockPosition())) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                player.updateTracking();
                player.inventoryMenu.broadcastChanges();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (be.isRemoved() || !hasChunkAt(be.getBlockPos()) || !(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
