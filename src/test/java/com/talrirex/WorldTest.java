/*
 * Base for tests that share the single booted host and its player. keep() copies the main
 * inventory list and empties it before each test. restore() clears the petrified effect and the
 * talrirex_unpetrified_once tag and data key, puts the items back, and resets game mode and
 * position. Static helpers build Medusa stacks, spawn mobs, place the Medusa block holding a
 * stack, find a device's client wave and capture stderr.
 */
package com.talrirex;

import static com.talrirex.TalriRex.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.*;
import example.TalriRexExample;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;

/** Empties the player's inventory for a test, then restores it, the player and the config. */
abstract class WorldTest {
    static final TalriRexExample H = TestHost.get();
    static final Path REAL = ModLoader.configDir.resolve("talrirex-common.toml");
    List<ItemStack> inv;

    @BeforeEach
    void keep() {
        // Copied before the fill, which empties the player's live list.
        inv = new ArrayList<>(H.player().getInventory().items);
        Collections.fill(H.player().getInventory().items, ItemStack.EMPTY);
    }

    @AfterEach
    void restore() {
        var p = H.player();
        p.removeEffect(PETRIFIED_EFFECT);
        tick(2);
        Collections.copy(p.getInventory().items, inv);
        p.removeTag("talrirex_unpetrified_once");
        p.getPersistentData().remove("talrirex_unpetrified_once");
        p.setGameMode(GameType.SURVIVAL);
        p.setPos(0.5, 65, 0.5);
        if (Files.exists(REAL)) Config.SPEC.load(REAL); // written at boot
    }

    /** Loads these lines as the mod's config file. */
    static void config(String toml) throws IOException {
        // Each call writes a new temporary file and loads it, and its values hold until restore()
        // reloads the real file.
        Config.SPEC.load(Files.writeString(Files.createTempFile("t1", ".toml"), toml));
    }

    static void tick(int n) {
        TestHost.tick(n);
    }

    static ItemStack medusa(boolean diamond, int damage) {
        ItemStack s = new ItemStack(THE_MEDUSA);
        s.set(MEDUSA_HAS_DIAMOND, diamond);
        s.setDamageValue(damage);
        return s;
    }

    static LivingEntity mob(EntityType<?> type, double x, double z) {
        Entity e = type.create(H.overworld);
        e.setPos(x, 65, z);
        H.overworld.addFreshEntity(e);
        // A type whose entity is not a LivingEntity fails this cast with ClassCastException.
        return (LivingEntity) e;
    }

    static void put(BlockPos pos, ItemStack s) {
        // Flag 3 both updates neighbours and sends the change to clients.
        H.overworld.setBlock(pos, THE_MEDUSA_BLOCK.get().defaultBlockState(), 3);
        ((MedusaBlockEntity) H.overworld.getBlockEntity(pos)).setStoredStack(s);
    }

    static void clear(BlockPos pos) {
        put(pos, ItemStack.EMPTY);
        H.overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** The client's wave of this device. */
    static MedusaWaveData wave(ItemStack s) {
        // Matches by the wave UUID's string form; a stack with no wave id, or no matching wave,
        // gives null.
        for (var w : ClientMedusaManager.getActiveWaves()) if (w.waveId.toString().equals(s.get(MEDUSA_WAVE_ID))) return w;
        return null;
    }

    /** The log while r ran (player messages have no other read-out). */
    static String said(Runnable r) {
        var err = System.err;
        var b = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setErr(new PrintStream(b, true));
        r.run();
        System.setErr(err);
        return b.toString();
    }
}
