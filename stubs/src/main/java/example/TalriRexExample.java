// Example: does the host's part of running the mod on the stand-in host (boot, a small world, a 20 TPS loop, the console).
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

public class TalriRexExample {
    public final Minecraft mc;
    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final Entity villager, zombie, pig;

    /** Boots the mod (client and server in one JVM) and builds the small world in the given folder. */
    public TalriRexExample(Path dir) {
        ModLoader.configDir = dir.resolve("config");
        mc = Minecraft.boot();
        server = new MinecraftServer(dir.resolve("world"));
        overworld = server.overworld();
        mc.setLevel(new ClientLevel(Level.OVERWORLD));
        PacketDistributor.CLIENT_PLAYER = () -> mc.player;
        PacketDistributor.SERVER_PLAYER = uuid -> server.getPlayerList().getPlayer(uuid);
        server.start();
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) overworld.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState(), 3);

        ServerPlayer player = new ServerPlayer(server, overworld, "Dev");
        player.setPos(0.5, 65, 0.5);
        player.setGameMode(GameType.SURVIVAL);
        server.getPlayerList().op(player);
        server.getPlayerList().placeNewPlayer(player);
        LocalPlayer local = new LocalPlayer(mc, mc.level, "Dev");
        local.setId(player.getId());
        local.setPos(player.getX(), player.getY(), player.getZ());
        mc.level.addEntity(local);
        mc.player = local;

        villager = spawn(EntityType.VILLAGER, 3.5, 0.5);
        zombie = spawn(EntityType.ZOMBIE, -3.5, 0.5);
        pig = spawn(EntityType.PIG, 0.5, 3.5);

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("talrirex", "talrirex_tab"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, null));
        for (ItemStack stack : tab.getDisplayItems()) player.getInventory().add(stack.copy());
        player.inventoryMenu.broadcastChanges();
    }

    private Entity spawn(EntityType<?> type, double x, double z) {
        Entity entity = type.create(overworld);
        entity.setPos(x, 65, z);
        overworld.addFreshEntity(entity);
        mc.level.addCopyOf(entity);
        return entity;
    }

    /** The one player; a respawn replaces the object. */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayers().get(0);
    }

    /** One game tick: the server, then the client and a frame. */
    public void tick() {
        // Server and client take turns on this one thread here, while the game runs its integrated
        // server on a separate thread.
        server.tickServer();
        mc.tick();
        // The partial tick stays 0, so frames never interpolate between ticks as the game's do.
        mc.render(0.0f);
    }

    /** A line from the console: "/..." runs as the player's command, anything else is the player's chat. */
    public void handleLine(String line) {
        if (line.isBlank()) return;
        if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line);
        else player().chat(line);
    }

    public static void main(String[] args) throws Exception {
        TalriRexExample example = new TalriRexExample(Path.of("."));
        Thread loop = new Thread(() -> {
            long next = System.nanoTime();
            while (example.server.isRunning()) {
                example.tick();
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                } else next = System.nanoTime();
            }
        }, "Server thread");
        loop.start();
        System.out.println("Type /talrirex ... commands, or chat such as \"10 meters in 2 seconds\". End with Ctrl-D.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.trim();
            example.server.execute(() -> example.handleLine(command));
        }
        example.server.execute(() -> example.server.halt(false));
        loop.join();
        example.server.saveAll();
    }
}
