// Stand-in for Minecraft's net.minecraft.server.players.PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int simulationDistance = 10, viewDistance = 10;

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
    public int getSimulationDistance() { return simulationDistance; }
    public void setSimulationDistance(int d) { simulationDistance = d; }
    public int getViewDistance() { return viewDistance; }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        LogUtils.getLogger().info("{} joined the game", player.getName().getString());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        LogUtils.getLogger().info("{} left the game", player.getName().getString());
    }

    /**
     * Always respawns at the overworld's shared spawn, on the motion-blocking heightmap; the game
     * uses the player's own respawn point and dimension.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAll, Entity.RemovalReason reason) {
        old.serverLevel().removePlayerImmediately(old, reason);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getName().getString());
        player.setId(old.getId());
        player.setUUID(old.getUUID());
        player.restoreFrom(old, keepAll);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepAll));
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ()), spawn.getZ() + 0.5, 0.0F, 0.0F);
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, player);
        else players.add(player);
        level.addRespawnedPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /**
     * Sets permission level 4 on the player directly; the game's op takes a profile and adds it to
     * the server's operator list.
     */
    public void op(ServerPlayer player) { player.setPermissionLevel(4); }
}
