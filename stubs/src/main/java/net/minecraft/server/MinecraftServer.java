// Stand-in for Minecraft's net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running;
    private volatile Thread serverThread;
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        // Only the three vanilla dimensions exist here, and all of them get the overworld time
        // read from Data.Time in level.dat.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1/data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldFolder.resolve("DIM1/data")));
        try {
            CompoundTag levelData = NbtIo.read(worldFolder.resolve("level.dat"));
            if (levelData != null) for (ServerLevel level : levels.values()) level.setGameTime(levelData.getCompound("Data").getLong("Time"));
        } catch (IOException e) {
            LOGGER.error("Error reading level.dat", e);
        }
    }

    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        running = true;
        LOGGER.info("Server started in {}", worldFolder);
    }

    public Path getWorldPath() { return worldFolder; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Commands getCommands() { return commands; }
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() { return new net.minecraft.commands.CommandSourceStack(null, net.minecraft.world.phys.Vec3.ZERO, overworld(), 4, "Server", this); }
    public RecipeManager getRecipeManager() { return recipeManager; }
    /**
     * Always empty here, where Minecraft returns the server's loaded registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public boolean isRunning() { return running; }
    public int getPlayerCount() { return playerList.getPlayerCount(); }

    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public boolean isSameThread() { return serverThread == null || Thread.currentThread() == serverThread; }

    public void tickServer() {
        serverThread = Thread.currentThread();
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
    }

    /**
     * The wait flag is ignored and only the running flag is cleared, while Minecraft's halt can
     * also wait for the server thread to stop.
     */
    public void halt(boolean wait) { running = false; }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        // Only Data.Time goes into level.dat, where Minecraft writes many more world fields.
        CompoundTag data = new CompoundTag();
        data.putLong("Time", overworld().getGameTime());
        CompoundTag levelData = new CompoundTag();
        levelData.put("Data", data);
        try {
            NbtIo.write(levelData, worldFolder.resolve("level.dat"));
        } catch (IOException e) {
            LOGGER.error("Error writing level.dat", e);
        }
        LOGGER.info("Saved the world to {}", worldFolder);
    }
}
