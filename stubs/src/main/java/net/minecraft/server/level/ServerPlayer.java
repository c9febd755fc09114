// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private final Set<Entity> tracked = new HashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        gameMode.setGameModeForPlayer(GameType.SURVIVAL);
    }

    @Override
    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() { return new net.minecraft.commands.CommandSourceStack(this, position(), serverLevel(), permissionLevel, getName().getString(), getServer()); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) {
        if (gameMode.getGameModeForPlayer() == type) return false;
        gameMode.setGameModeForPlayer(type);
        LOGGER.info("{} is now in {} mode", getScoreboardName(), type.getName());
        return true;
    }

    @Override
    public void sendSystemMessage(Component message) { LOGGER.info("[system to {}] {}", getScoreboardName(), message.getString()); }

    public void chat(String message) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(this, message, Component.literal(message)));
        if (!event.isCanceled()) LOGGER.info("<{}> {}", getScoreboardName(), event.getMessage().getString());
    }

    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        gameMode.setGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        permissionLevel = old.permissionLevel;
        if (keepEverything || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY) || old.isSpectator()) {
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        if (keepEverything) {
            setHealth(old.getHealth());
            foodData = old.foodData;
        }
        CompoundTag persisted = old.getPersistentData().getCompound("PlayerPersisted");
        if (!persisted.isEmpty()) getPersistentData().put("PlayerPersisted", persisted.copy());
    }

    public void updateTracking() {
        double range = server.getPlayerList().getViewDistance() * 16.0;
        // The box reaches view distance times 16 blocks, e.g. 160 at distance 10, and no
        // StopTracking is posted when an entity leaves, unlike Minecraft.
        Set<Entity> seen = new HashSet<>(level().getEntities(this, getBoundingBox().inflate(range, 4096, range)));
        tracked.retainAll(seen);
        for (Entity e : seen)
            if (tracked.add(e)) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(this, e));
    }

    @Override
    public void tick() {
        super.tick();
        // Respawns automatically 20 ticks into death, where Minecraft waits for the client to ask.
        if (isDeadOrDying() && deathTime == 20 && !isRemoved()) server.getPlayerList().respawn(this, false, RemovalReason.KILLED);
    }
}
