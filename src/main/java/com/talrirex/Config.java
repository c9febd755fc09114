/*
 * Declares the mod's settings on one shared ModConfigSpec builder and then builds the spec from
 * them. Each public field is a handle through which the setting is read later, and SPEC is the
 * assembled specification. Java runs static initializers in textual order, so every define call
 * reaches the builder before the final build call; a setting declared after SPEC would be left out
 * of it. The settings cover the hand-held petrification device, the timed mass event, revival
 * under guanostone and what decays during cave formation.
 */
package com.talrirex;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Every field initializer below uses this builder. Each comment call attaches its text to the
     * entry defined right after it, so a comment and its define must stay together.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue LOG_SCIENCE_SETUP = BUILDER
            .comment("Whether to log setup information on initialization")
            .define("logScienceSetup", true);

    /**
     * The lower bound of 1 keeps the radius positive, and the spec checks the stored value against
     * this range.
     */
    public static final ModConfigSpec.IntValue MAX_DISTANCE = BUILDER
            .comment("Maximum petrification radius distance in meters")
            .defineInRange("maxDistance", 999999, 1, Integer.MAX_VALUE);

    /**
     * This setting is a double rather than an integer, so fractional per-meter losses are
     * possible. The floor of 0.0 is allowed, and by the formula in the comment it makes any radius
     * cost no durability.
     */
    public static final ModConfigSpec.DoubleValue DURABILITY_LOSS_PER_METER = BUILDER
            .comment("Durability loss per meter of petrification radius (0.1 means 10 meters = 1 durability loss)")
            .defineInRange("durabilityLossPerMeter", 0.1, 0.0, 100.0);

    public static final ModConfigSpec.IntValue ACTIVATION_RADIUS = BUILDER
            .comment("Maximum voice activation distance in meters to trigger a Medusa device")
            .defineInRange("activationRadius", 5, 1, 100);

    /**
     * These bounds are game ticks at 20 per second, as the 6000 = 5 minutes note shows. The range
     * check applies to this value alone.
     */
    public static final ModConfigSpec.IntValue MASS_EVENT_MIN_TICKS = BUILDER
            .comment("Minimum ticks from world creation before random Mass Petrification Event triggers (6000 = 5 minutes)")
            .defineInRange("massEventMinTicks", 6000, 0, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue MASS_EVENT_MAX_TICKS = BUILDER
            .comment("Maximum ticks from world creation before random Mass Petrification Event triggers (24000 = 20 minutes)")
            .defineInRange("massEventMaxTicks", 24000, 0, Integer.MAX_VALUE);

    /**
     * The minimum of 1 keeps the travel duration from ever being zero ticks.
     */
    public static final ModConfigSpec.IntValue MASS_EVENT_TRAVEL_TICKS = BUILDER
            .comment("Duration in ticks for the Mass Petrification Event wave to travel across the entire radius (1200 = 1 minute, Canon = 72000)")
            .defineInRange("massEventTravelTicks", 1200, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue MASS_EVENT_MAX_DISTANCE = BUILDER
            .comment("Maximum radius distance in meters for the Mass Petrification Event (default 1000000)")
            .defineInRange("massEventMaxDistance", 1_000_000, 1, Integer.MAX_VALUE);

    /**
     * This setting and its maximum below both have a floor of 1 tick.
     */
    public static final ModConfigSpec.IntValue GUANO_UNPETRIFY_MIN_TICKS = BUILDER
            .comment("Minimum ticks required underneath a Hanging Guanostone block to become unpetrified (1200 = 1 minute)")
            .defineInRange("guanoUnpetrifyMinTicks", 1200, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue GUANO_UNPETRIFY_MAX_TICKS = BUILDER
            .comment("Maximum ticks required underneath a Hanging Guanostone block to become unpetrified (6000 = 5 minutes)")
            .defineInRange("guanoUnpetrifyMaxTicks", 6000, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue CAVE_FORMATION_TICKS = BUILDER
            .comment("Ticks required for a cave to form around a petrified player after the mass event (1200 = 1 minute)")
            .defineInRange("caveFormationTicks", 1200, 1, Integer.MAX_VALUE);

    /**
     * The allowed range is the percentage scale itself, from 0 to 100.
     */
    public static final ModConfigSpec.IntValue MIRACLE_CAVE_CHANCE = BUILDER
            .comment("Percentage chance (0-100) for a Miracle Cave to generate around additional players after the 1st guaranteed revival")
            .defineInRange("miracleCaveChance", 25, 0, 100);

    /**
     * The range covers the whole int range, so negative coordinates are accepted. The default
     * places the fixed spawn at 0, 0.
     */
    public static final ModConfigSpec.IntValue MASS_EVENT_SPAWN_X = BUILDER
            .comment("X coordinate where the Medusa spawns during the Mass Petrification Event if massEventRandomSpawn is false")
            .defineInRange("massEventSpawnX", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue MASS_EVENT_SPAWN_Z = BUILDER
            .comment("Z coordinate where the Medusa spawns during the Mass Petrification Event if massEventRandomSpawn is false")
            .defineInRange("massEventSpawnZ", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

    public static final ModConfigSpec.BooleanValue MASS_EVENT_RANDOM_SPAWN = BUILDER
            .comment("Whether the Medusa device spawns at random coordinates during the Mass Petrification Event instead of fixed X, Z")
            .define("massEventRandomSpawn", true);

    /**
     * The minimum of 1 keeps the random bound from collapsing to zero.
     */
    public static final ModConfigSpec.IntValue MASS_EVENT_RANDOM_RANGE = BUILDER
            .comment("Maximum distance coordinate bound (+/- from 0,0) when massEventRandomSpawn is true")
            .defineInRange("massEventRandomRange", 100, 1, Integer.MAX_VALUE);

    /**
     * This is a plain String setting with no check beyond its type. The default is a tag name
     * marked by a leading '#'.
     */
    public static final ModConfigSpec.ConfigValue<String> MASS_EVENT_TARGET_FILTER = BUILDER
            .comment("Target entity filter for the Mass Petrification Event (default #talrirex:humans or * for all)")
            .define("massEventTargetFilter", "#talrirex:humans");

    public static final ModConfigSpec.BooleanValue ENABLE_INVENTORY_DECAY = BUILDER
            .comment("Whether items in inventory decay over time during cave formation after the Mass Petrification Event")
            .define("enableInventoryDecay", true);

    /**
     * defineListAllowEmpty accepts an empty list. The validator keeps an element only if it is a
     * String. The default exempts only the device item.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> INVENTORY_DECAY_BLACKLIST = BUILDER
            .comment("List of item IDs or tags (e.g. talrirex:the_medusa or #minecraft:tools) that should not decay during cave formation")
            .defineListAllowEmpty("inventoryDecayBlacklist", List.of("talrirex:the_medusa"), o -> o instanceof String);

    public static final ModConfigSpec.BooleanValue ENABLE_BUILDING_DECAY = BUILDER
            .comment("Whether buildings and non-natural blocks around players decay or collapse during cave formation after the Mass Petrification Event")
            .define("enableBuildingDecay", true);

    /**
     * The list mixes '#'-prefixed tag names with plain block IDs, in the format the comment
     * describes. The same String-only validator is applied to each element.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NON_DECAYING_BLOCKS = BUILDER
            .comment("List of block IDs or tags that are natural and should NOT decay or collapse during the Mass Petrification Event")
            .defineListAllowEmpty("nonDecayingBlocks", List.of(
                    "#minecraft:base_stone_overworld",
                    "#minecraft:base_stone_nether",
                    "#minecraft:dirt",
                    "#minecraft:grass_blocks",
                    "#minecraft:moss_blocks",
                    "#minecraft:mud",
                    "#minecraft:sand",
                    "#minecraft:logs",
                    "#minecraft:leaves",
                    "#minecraft:ores",
                    "#minecraft:flowers",
                    "#minecraft:replaceable",
                    "#minecraft:can_glide_through",
                    "#minecraft:terracotta",
                    "minecraft:gravel",
                    "minecraft:clay",
                    "minecraft:calcite",
                    "minecraft:smooth_basalt",
                    "minecraft:bedrock",
                    "minecraft:obsidian",
                    "minecraft:cactus",
                    "minecraft:sandstone",
                    "minecraft:red_sandstone",
                    "talrirex:guanostone",
                    "talrirex:hanging_guanostone",
                    "talrirex:the_medusa"
            ), o -> o instanceof String);

    /**
     * This must stay the last initializer so that every entry above is in the built spec. Its
     * package-private access limits direct use to this package.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
