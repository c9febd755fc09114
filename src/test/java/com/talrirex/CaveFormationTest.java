/*
 * JUnit tests that place mass-petrified player statues far out along X in the shared test server's
 * overworld. They tick the server and check the blocks and inventories that result. Every change
 * of config or world data goes through the undo stack, which tearDown runs after removing statues,
 * clearing their areas and discarding falling blocks.
 */
package com.talrirex;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import example.TalriRexExample;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.*;

/** The cave, inventory decay and building decay around mass-petrified players (far from spawn). */
class CaveFormationTest {
    static final TalriRexExample H = TestHost.get();
    /**
     * Restore actions are pushed onto the front and run front to back in tearDown, so the last
     * change made is the first undone.
     */
    final Deque<Runnable> undo = new ArrayDeque<>();
    final List<ServerPlayer> statues = new ArrayList<>();
    MassPetrificationData data;

    <T> void set(ModConfigSpec.ConfigValue<T> v, T x) {
        // The current value is saved before the change, so tearDown puts it back even if the test
        // fails midway.
        T old = v.get();
        undo.push(() -> v.set(old));
        v.set(x);
    }

    @BeforeEach
    void setUp() {
        data = MassPetrificationData.get(H.overworld);
        boolean g = data.guaranteedCaveAssigned;
        int sim = H.server.getPlayerList().getSimulationDistance();
        undo.push(() -> { data.guaranteedCaveAssigned = g; H.server.getPlayerList().setSimulationDistance(sim); });
        // Marked as already given so that, with the miracle chance at 0, no statue gets a cave
        // unless a test asks for one.
        data.guaranteedCaveAssigned = true;
        H.server.getPlayerList().setSimulationDistance(1);
        set(Config.MIRACLE_CAVE_CHANCE, 0);
        set(Config.ENABLE_BUILDING_DECAY, false);
        set(Config.CAVE_FORMATION_TICKS, 2);
    }

    @AfterEach
    void tearDown() {
        for (ServerPlayer p : statues) {
            H.overworld.removePlayerImmediately(p, Entity.RemovalReason.DISCARDED);
            // Clears the 25 by 14 by 25 box around the statue, y 61 to 74, so later tests find air
            // there.
            box(p.getBlockX(), AIR);
        }
        H.overworld.getAllEntities().forEach(e -> { if (e instanceof FallingBlockEntity) e.discard(); });
        undo.forEach(Runnable::run);
    }

    /** A mass-petrified player standing at (x, 65, 0) with the given facing. */
    ServerPlayer statue(int x, float yRot) {
        ServerPlayer p = new ServerPlayer(H.server, H.overworld, "S" + x);
        put(x, 64, 0, STONE);
        p.moveTo(x + .5, 65, .5, yRot, 0);
        H.overworld.addFreshEntity(p);
        // The statue is added to the level before it is petrified, standing on the stone put at y
        // 64.
        PetrificationHandler.petrifyEntity(p, true);
        statues.add(p);
        return p;
    }

    void put(int x, int y, int z, Block b) {
        H.overworld.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3);
    }

    Block at(int x, int y, int z) {
        return H.overworld.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    void box(int x, Block b) {
        for (int i = -12; i <= 12; i++) for (int y = 61; y < 75; y++) for (int k = -12; k <= 12; k++) put(x + i, y, k, b);
    }

    @Test
    void firstMassStatueIsGuaranteedACaveOthersByChance() {
        // The first statue after this claims the guaranteed cave even though the miracle chance is
        // 0; the second, at 5100, gets none.
        data.guaranteedCaveAssigned = false;
        statue(5000, 0);
        statue(5100, 0);
        TestHost.tick(2);
        assertTrue(data.guaranteedCaveAssigned);
        assertEquals(TalriRex.HANGING_GUANOSTONE.get(), at(5000, 69, 0));
        assertEquals(TalriRex.GUANOSTONE.get(), at(5000, 70, 0));
        assertEquals(TalriRex.GUANOSTONE.get(), at(5001, 70, 0));
        assertEquals(AIR, at(5100, 69, 0));
        set(Config.MIRACLE_CAVE_CHANCE, 100);
        statue(5200, 0);
        TestHost.tick(2);
        assertEquals(TalriRex.HANGING_GUANOSTONE.get(), at(5200, 69, 0));
    }

    @Test
    void caveIsAHollowEllipsoidOpenTowardTheFacing() {
        int x = 5300;
        box(x, DIRT);
        data.guaranteedCaveAssigned = false;
        statue(x, 90); // facing -X
        TestHost.tick(2);
        // Inside is hollow two blocks to the side, three behind and six ahead toward the facing,
        // where the cave opens.
        assertEquals(List.of(AIR, AIR, AIR), List.of(at(x, 66, 2), at(x + 3, 67, 0), at(x - 6, 66, 0)));
        // Walls stand seven blocks behind and to each side, and the roof is in place by y 71.
        for (int[] w : new int[][] {{7, 66, 0}, {0, 66, 7}, {0, 66, -7}, {2, 71, 0}}) assertNotEquals(AIR, at(x + w[0], w[1], w[2]));
    }

    @SuppressWarnings("unchecked")
    @Test
    void caveSurfaceFollowsTheBiome() {
        Object[][] cases = {{Biomes.DESERT, SANDSTONE}, {Biomes.BADLANDS, RED_SANDSTONE}, {Biomes.ICE_SPIKES, PACKED_ICE},
                {Biomes.SNOWY_PLAINS, SNOW}, {Biomes.MUSHROOM_FIELDS, MYCELIUM}, {Biomes.BIRCH_FOREST, GRASS_BLOCK}, {Biomes.PLAINS, TERRACOTTA}};
        int x = 5400;
        for (Object[] c : cases) {
            x += 100;
            biome(x, (ResourceKey<Biome>) c[0]);
            put(x + 9, 65, 0, TERRACOTTA); // the sample plains copy
            data.guaranteedCaveAssigned = false;
            statue(x, 0);
            TestHost.tick(2);
            Set<Block> found = new HashSet<>();
            for (int i = -8; i <= 8; i++) for (int y = 61; y < 75; y++) for (int k = -8; k <= 8; k++) found.add(at(x + i, y, k));
            // The biome is put back to plains before the asserts, so a failing case does not leave
            // its biome for the next one.
            biome(x, Biomes.PLAINS);
            assertTrue(found.contains(c[1]), c[0] + " " + found);
            // Grass blocks must appear exactly when grass block is the expected surface; the next
            // check allows short grass or ferns only in that case.
            assertEquals(c[1] == GRASS_BLOCK, found.contains(GRASS_BLOCK), c[0] + " " + found);
            assertFalse(c[1] != GRASS_BLOCK && (found.contains(SHORT_GRASS) || found.contains(FERN)), c[0] + " plants only on dirt: " + found);
        }
    }

    void biome(int x, ResourceKey<Biome> b) {
        for (int i = -9; i <= 9; i++) for (int k = -9; k <= 9; k++) H.overworld.setBiome(new BlockPos(x + i, 0, k), Biomes.holder(b));
    }

    @Test
    void inventoryDecaysInOrderSparingTheBlacklist() {
        set(Config.CAVE_FORMATION_TICKS, 7);
        set(Config.INVENTORY_DECAY_BLACKLIST, List.of("talrirex:the_medusa", "DIAMOND"));
        var inv = statue(7000, 0).getInventory();
        int[] slots = {2, 40, 0, 9, 39, 36}; // selected, offhand, hotbar, main, helmet, boots
        inv.selected = 2;
        // The selected slot holds two dirt, so the first tick only takes it from 2 to 1.
        inv.setItem(2, new ItemStack(Items.DIRT, 2));
        for (int i = 1; i < 6; i++) inv.setItem(slots[i], new ItemStack(Items.STICK));
        // Slots 1 and 10 hold the blacklisted items, one named by full id and one by a bare
        // uppercase name.
        inv.setItem(1, new ItemStack(TalriRex.THE_MEDUSA.get()));
        inv.setItem(10, new ItemStack(Items.DIAMOND));
        StringBuilder s = new StringBuilder();
        for (int t = 0; t < 7; t++) {
            TestHost.tick(1);
            for (int i : slots) s.append(inv.getItem(i).getCount());
            s.append(' ');
        }
        // One item is lost per tick in slot order: dirt twice, then offhand, hotbar, main, helmet
        // and boots, which makes seven steps for seven items.
        assertEquals("111111 011111 001111 000111 000011 000001 000000 ", s.toString());
        assertEquals(1, inv.getItem(1).getCount() * inv.getItem(10).getCount());
    }

    @Test
    void buildingsWeatherCrumbleAndFallSparingNaturalBlocks() {
        set(Config.ENABLE_BUILDING_DECAY, true);
        set(Config.CAVE_FORMATION_TICKS, 4); // a full scan per tick, falling from tick 3
        int x = 8000;
        put(x + 12, 64, 0, STONE);
        put(x + 12, 65, 0, STONE_BRICKS);
        put(x + 12, 65, 2, GLASS);
        put(x + 12, 65, 4, OBSIDIAN);
        put(x + 12, 65, 6, OAK_LOG);
        put(x + 12, 70, 8, SAND);
        put(x + 4, 65, 0, GLASS); // protected around the statue
        statue(x, 0);
        TestHost.tick(1);
        // Stone bricks weather after the first tick, and the glass in the same row is already
        // gone.
        assertTrue(Set.of(CRACKED_STONE_BRICKS, MOSSY_COBBLESTONE).contains(at(x + 12, 65, 0)));
        assertEquals(AIR, at(x + 12, 65, 2));
        TestHost.tick(1);
        // Sand still stands after tick 2 and is replaced by a falling sand entity after tick 3.
        assertEquals(SAND, at(x + 12, 70, 8));
        TestHost.tick(1);
        assertEquals(AIR, at(x + 12, 70, 8));
        assertTrue(H.overworld.getAllEntities().stream().anyMatch(e -> e instanceof FallingBlockEntity f && f.getBlockState().is(SAND)));
        // The stone floor, the obsidian, the oak log and the glass 4 blocks from the statue all
        // survive the three ticks.
        assertEquals(List.of(STONE, OBSIDIAN, OAK_LOG, GLASS), List.of(at(x + 12, 64, 0), at(x + 12, 65, 4), at(x + 12, 65, 6), at(x + 4, 65, 0)));
    }

    @Test
    void nonDecayingEntriesTakeTagsAndBareIds() {
        set(Config.ENABLE_BUILDING_DECAY, true);
        set(Config.CAVE_FORMATION_TICKS, 4);
        set(Config.NON_DECAYING_BLOCKS, List.of("#logs", "Glass"));
        int x = 8100;
        put(x + 12, 65, 0, GLASS);
        put(x + 12, 65, 2, OAK_LOG);
        put(x + 12, 65, 4, OBSIDIAN);
        statue(x, 0);
        TestHost.tick(1);
        // Both entry forms spare their blocks, while obsidian, which the building decay test
        // spares, turns to air with this list.
        assertEquals(List.of(GLASS, OAK_LOG, AIR), List.of(at(x + 12, 65, 0), at(x + 12, 65, 2), at(x + 12, 65, 4)));
    }
}
