// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block STONE = register("stone", stone(1.5F, SoundType.STONE));
    public static final Block GRANITE = register("granite", stone(1.5F, SoundType.STONE));
    public static final Block POLISHED_GRANITE = register("polished_granite", stone(1.5F, SoundType.STONE));
    public static final Block DIORITE = register("diorite", stone(1.5F, SoundType.STONE));
    public static final Block POLISHED_DIORITE = register("polished_diorite", stone(1.5F, SoundType.STONE));
    public static final Block ANDESITE = register("andesite", stone(1.5F, SoundType.STONE));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", stone(1.5F, SoundType.STONE));
    public static final Block COBBLESTONE = register("cobblestone", stone(2.0F, SoundType.STONE));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", stone(2.0F, SoundType.STONE));
    public static final Block STONE_BRICKS = register("stone_bricks", stone(1.5F, SoundType.STONE));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", stone(1.5F, SoundType.STONE));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", stone(1.5F, SoundType.STONE));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", stone(1.5F, SoundType.STONE));
    public static final Block SANDSTONE = register("sandstone", stone(0.8F, SoundType.STONE));
    public static final Block CUT_SANDSTONE = register("cut_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block RED_SANDSTONE = register("red_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block CUT_RED_SANDSTONE = register("cut_red_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block SMOOTH_RED_SANDSTONE = register("smooth_red_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block CHISELED_RED_SANDSTONE = register("chiseled_red_sandstone", stone(0.8F, SoundType.STONE));
    public static final Block BRICKS = register("bricks", stone(2.0F, SoundType.STONE));
    public static final Block TERRACOTTA = register("terracotta", stone(1.25F, SoundType.STONE));
    public static final Block QUARTZ_BLOCK = register("quartz_block", stone(0.8F, SoundType.STONE));
    public static final Block QUARTZ_PILLAR = register("quartz_pillar", stone(0.8F, SoundType.STONE));
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", stone(0.8F, SoundType.STONE));
    /**
     * Air is registered partway through this list, whereas Minecraft registers it before every
     * other block.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()));
    public static final Block DEEPSLATE = register("deepslate", stone(3.0F, SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", stone(3.5F, SoundType.DEEPSLATE));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", stone(3.5F, SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", stone(3.5F, SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", stone(3.5F, SoundType.DEEPSLATE));
    public static final Block CALCITE = register("calcite", stone(0.75F, SoundType.CALCITE));
    public static final Block BASALT = register("basalt", stone(1.25F, SoundType.BASALT));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", stone(1.25F, SoundType.BASALT));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", stone(1.5F, SoundType.DRIPSTONE_BLOCK));
    /**
     * stone() gives obsidian a blast resistance of 6, far below the 1200 it has in Minecraft.
     */
    public static final Block OBSIDIAN = register("obsidian", stone(50.0F, SoundType.STONE));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    /**
     * This is a plain block, without the slippery friction, random ticks and see-through shape
     * that Minecraft's ice has.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F).sound(SoundType.SNOW)));
    /**
     * This is a plain block with no layers property, unlike Minecraft's snow, whose layers stack
     * from one to eight.
     */
    public static final Block SNOW = register("snow", new Block(Properties.of().strength(0.1F).sound(SoundType.SNOW).notFullBlock().replaceable()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(Properties.of().strength(1.0F).sound(SoundType.WOOD)));
    public static final Block MELON = register("melon", new Block(Properties.of().strength(1.0F).sound(SoundType.WOOD)));
    /**
     * There is no age property or growth here, unlike Minecraft's cactus.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F).sound(SoundType.WOOD).notFullBlock().randomTicks()));
    public static final Block DIRT = register("dirt", soil(0.5F, SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", soil(0.5F, SoundType.GRAVEL));
    /**
     * Here neither the grass block nor mycelium ticks randomly, so neither spreads as it does in
     * Minecraft.
     */
    public static final Block GRASS_BLOCK = register("grass_block", soil(0.6F, SoundType.GRASS));
    public static final Block PODZOL = register("podzol", soil(0.5F, SoundType.GRASS));
    public static final Block MYCELIUM = register("mycelium", soil(0.6F, SoundType.GRASS));
    public static final Block MUD = register("mud", soil(0.5F, SoundType.MUD));
    public static final Block CLAY = register("clay", soil(0.6F, SoundType.GRAVEL));
    /**
     * This is a plain block without the moisture property or random ticks of Minecraft's farmland.
     */
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL).notFullBlock()));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F).sound(SoundType.GRASS).notFullBlock()));
    public static final Block SAND = register("sand", new FallingBlock(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new FallingBlock(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new FallingBlock(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().strength(100.0F).lightLevel(s -> 15)));
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().strength(2.0F).sound(SoundType.METAL).notFullBlock()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(Properties.of().strength(2.0F).sound(SoundType.METAL).notFullBlock()));
    public static final Block SHORT_GRASS = register("short_grass", bush(true));
    public static final Block TALL_GRASS = register("tall_grass", bush(true));
    public static final Block FERN = register("fern", bush(true));
    /**
     * This is a plain block rather than a BushBlock, so it lacks the ground check that Minecraft's
     * dead bush has.
     */
    public static final Block DEAD_BUSH = register("dead_bush", plant(true));
    public static final Block DANDELION = register("dandelion", bush(false));
    public static final Block POPPY = register("poppy", bush(false));
    public static final Block BLUE_ORCHID = register("blue_orchid", bush(false));
    public static final Block ALLIUM = register("allium", bush(false));
    public static final Block CORNFLOWER = register("cornflower", bush(false));
    public static final Block PINK_PETALS = register("pink_petals", bush(true));
    public static final Block RED_MUSHROOM = register("red_mushroom", plant(false));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", plant(false));
    /**
     * Logs here are plain blocks without Minecraft's axis property, so they have no orientation.
     */
    public static final Block OAK_LOG = register("oak_log", log());
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", log());
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block SPRUCE_LOG = register("spruce_log", log());
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", log());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block BIRCH_LOG = register("birch_log", log());
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", log());
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block JUNGLE_LOG = register("jungle_log", log());
    public static final Block STRIPPED_JUNGLE_LOG = register("stripped_jungle_log", log());
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block ACACIA_LOG = register("acacia_log", log());
    public static final Block STRIPPED_ACACIA_LOG = register("stripped_acacia_log", log());
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", log());
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", log());
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block CHERRY_LOG = register("cherry_log", log());
    public static final Block STRIPPED_CHERRY_LOG = register("stripped_cherry_log", log());
    public static final Block CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));
    public static final Block MANGROVE_LOG = register("mangrove_log", log());
    public static final Block STRIPPED_MANGROVE_LOG = register("stripped_mangrove_log", log());
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new SaplingBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.GRASS)));

    private static Block stone(float strength, SoundType sound) {
        // Every block made this way gets a blast resistance of 6. In Minecraft, terracotta,
        // basalt, calcite, dripstone, sandstone and quartz blocks resist less.
        return new Block(Properties.of().strength(strength, 6.0F).sound(sound).requiresCorrectToolForDrops());
    }
    private static Block soil(float strength, SoundType sound) { return new Block(Properties.of().strength(strength).sound(sound)); }
    private static Block log() { return new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)); }
    private static Block plant(boolean replaceable) { return new Block(plantProperties(replaceable)); }
    private static Block bush(boolean replaceable) { return new BushBlock(plantProperties(replaceable)); }
    private static Properties plantProperties(boolean replaceable) {
        Properties p = Properties.of().noCollission().instabreak().sound(SoundType.GRASS);
        return replaceable ? p.replaceable() : p;
    }

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
