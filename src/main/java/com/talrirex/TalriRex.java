/*
 * Main mod class: it registers the game rules, the deferred registries (blocks, items, data
 * components, sounds, effects, particles, recipe serializers, block entity type and creative tab)
 * and the network payloads, and it subscribes this instance and two handler classes to the game
 * event bus. At runtime two paths lead to activation: a chat message sent near a Medusa device, or
 * the payloads handled elsewhere. Both reach findNearbyMedusas, which collects every device stack
 * around a player from inventories, dropped items, item frames and block entities. activateMedusa
 * then checks those stacks in order, stamps the first usable one with a fresh wave id and target
 * filter, writes it back through its save callback and queues the wave with MedusaManager. The
 * static holders are shared state: they resolve only after the constructor has attached their
 * registers to the mod event bus.
 */
package com.talrirex;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * The loader builds this class through its two-argument constructor. MODID supplies the namespace
 * for every deferred register, the sound locations and the payload registrar.
 */
@Mod(TalriRex.MODID)
public class TalriRex {
    /**
     * Must match the namespace used in the resource location strings below, such as the
     * "#talrirex:humans" tag used as the default target filter.
     */
    public static final String MODID = "talrirex";
    /**
     * Logger used only by the setup and server-start hooks in this class.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registered during static initialization, so the rule key exists as soon as this class is
     * loaded. It defaults to true and is filed under the MISC category.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RULE_DO_MASS_PETRIFICATION_EVENT = GameRules.register(
            "doMassPetrificationEvent",
            GameRules.Category.MISC,
            GameRules.BooleanValue.create(true));

    /**
     * Player-category boolean rule that defaults to true. It is only declared in this class.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RULE_SPAWN_PETRIFIED = GameRules.register(
            "spawnPetrified",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.create(true));

    /**
     * Player-category rule that defaults to false. Unlike the two rules above, it starts disabled.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RULE_PETRIFY_CREATIVE_PLAYERS = GameRules.register(
            "petrifyCreativePlayers",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.create(false));


    // Registries
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Nothing placed in these registers is live until register(modEventBus) runs in the
     * constructor. Calling get() on a holder before the registry event has fired fails, which is
     * why every cross-reference below is wrapped in a supplier.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister
            .createDataComponents(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister
            .create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
            .create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister
            .create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister
            .create(Registries.MOB_EFFECT, MODID);
    public static final DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPES = DeferredRegister
            .create(Registries.PARTICLE_TYPE, MODID);
    public static final DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister
            .create(Registries.RECIPE_SERIALIZER, MODID);

    /**
     * The false argument leaves the particle's limiter-override flag off, so it obeys the normal
     * client particle limits. This and the landing variant are separate types and share no state.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, net.minecraft.core.particles.SimpleParticleType> GUANO_DRIP_FALL = PARTICLE_TYPES
            .register(
                    "guano_drip_fall",
                    () -> new net.minecraft.core.particles.SimpleParticleType(false));

    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, net.minecraft.core.particles.SimpleParticleType> GUANO_DRIP_LAND = PARTICLE_TYPES
            .register(
                    "guano_drip_land",
                    () -> new net.minecraft.core.particles.SimpleParticleType(false));

    /**
     * The constructor reference is only invoked when the effect registry fires. Commands below
     * compare against this holder through hasEffect and removeEffect.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<MobEffect, PetrifiedEffect> PETRIFIED_EFFECT = MOB_EFFECTS
            .register("petrified", PetrifiedEffect::new);

    /**
     * Each sound's registry name and its resource location path are the same string. A
     * variable-range event lets its audible distance scale with the volume passed to playSound.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MEDUSA_INITIATE_SOUND = SOUNDS
            .register("medusa_initiate", () -> SoundEvent
                    .createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "medusa_initiate")));
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MEDUSA_ACTIVATE_SOUND = SOUNDS
            .register("medusa_activate", () -> SoundEvent
                    .createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "medusa_activate")));
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> MEDUSA_PASSING_SOUND = SOUNDS
            .register("medusa_passing", () -> SoundEvent
                    .createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "medusa_passing")));

    // Data Components
    public static final net.neoforged.neoforge.registries.DeferredHolder<DataComponentType<?>, DataComponentType<String>> MEDUSA_WAVE_ID = DATA_COMPONENTS
            .register("medusa_wave_id",
                    () -> DataComponentType.<String>builder().persistent(com.mojang.serialization.Codec.STRING)
                            .build());

    /**
     * Boolean component saved with the stack through Codec.BOOL. No network codec is set for it
     * here.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> MEDUSA_ACTIVE = DATA_COMPONENTS
            .register("medusa_active",
                    () -> DataComponentType.<Boolean>builder().persistent(com.mojang.serialization.Codec.BOOL)
                            .build());

    /**
     * Read in activateMedusa with Boolean.TRUE.equals, so a stack without this component counts as
     * having no diamond.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> MEDUSA_HAS_DIAMOND = DATA_COMPONENTS
            .register("medusa_has_diamond",
                    () -> DataComponentType.<Boolean>builder().persistent(com.mojang.serialization.Codec.BOOL)
                            .build());

    /**
     * Holds a target filter string such as "#talrirex:humans". It is persisted with Codec.STRING
     * and synced with writeUtf/readUtf at their default length limit.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<DataComponentType<?>, DataComponentType<String>> MEDUSA_TARGET_FILTER = DATA_COMPONENTS
            .register("medusa_target_filter",
                    () -> DataComponentType.<String>builder().persistent(com.mojang.serialization.Codec.STRING)
                            .networkSynchronized(StreamCodec.of(
                                    (buf, val) -> buf.writeUtf(val),
                                    buf -> buf.readUtf()))
                            .build());

    /**
     * Write and read use the same 262144-character limit. A longer string makes encoding fail, so
     * anything stored here has to stay under that size, and both numbers must change together.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<DataComponentType<?>, DataComponentType<String>> STATUE_ENTITY_DATA = DATA_COMPONENTS
            .register("statue_entity_data",
                    () -> DataComponentType.<String>builder().persistent(com.mojang.serialization.Codec.STRING)
                            .networkSynchronized(StreamCodec.of(
                                    (buf, val) -> buf.writeUtf(val, 262144),
                                    buf -> buf.readUtf(262144)))
                            .build());

    // Blocks
    public static final DeferredBlock<MedusaBlock> THE_MEDUSA_BLOCK = BLOCKS.register(
            "the_medusa",
            () -> new MedusaBlock(BlockBehaviour.Properties.of()
                    .noOcclusion()
                    .strength(0.5f)));

    /**
     * Plain block: hardness 1.5 and blast resistance 3.0, with dripstone sounds.
     */
    public static final DeferredBlock<net.minecraft.world.level.block.Block> GUANOSTONE = BLOCKS
            .register("guanostone", () -> new net.minecraft.world.level.block.Block(
                    BlockBehaviour.Properties.of()
                            .strength(1.5f, 3.0f)
                            .sound(net.minecraft.world.level.block.SoundType.DRIPSTONE_BLOCK)));

    /**
     * noOcclusion stops the block from hiding neighbouring faces. It shares the strength of the
     * full guanostone block but uses pointed-dripstone sounds.
     */
    public static final DeferredBlock<HangingGuanostoneBlock> HANGING_GUANOSTONE = BLOCKS
            .register("hanging_guanostone", () -> new HangingGuanostoneBlock(
                    BlockBehaviour.Properties.of()
                            .noOcclusion()
                            .strength(1.5f, 3.0f)
                            .sound(net.minecraft.world.level.block.SoundType.POINTED_DRIPSTONE)));

    /**
     * Low strength (0.2) makes it break almost instantly. noOcclusion keeps the blocks around it
     * visible.
     */
    public static final DeferredBlock<SeashellsBlock> SEASHELLS = BLOCKS
            .register("seashells", () -> new SeashellsBlock(
                    BlockBehaviour.Properties.of()
                            .noOcclusion()
                            .strength(0.2f)
                            .sound(net.minecraft.world.level.block.SoundType.BONE_BLOCK)));

    // Block Entity Types
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<MedusaBlockEntity>> MEDUSA_BLOCK_ENTITY = BLOCK_ENTITIES
            .register(
                    "the_medusa",
                    () -> BlockEntityType.Builder
                            .of(MedusaBlockEntity::new, THE_MEDUSA_BLOCK.get())
                            .build(null));

    // Items
    public static final DeferredItem<MedusaItem> THE_MEDUSA = ITEMS.register(
            "the_medusa",
            () -> new MedusaItem(
                    THE_MEDUSA_BLOCK.get(),
                    new Item.Properties()
                            .stacksTo(1)
                            .durability(100)
                            .fireResistant()));

    /**
     * Durability 100 matches the device item. The device's own damage against max damage is what
     * activateMedusa treats as a depleted battery.
     */
    public static final DeferredItem<HexDiamondItem> HEX_DIAMOND = ITEMS.register(
            "hex_diamond",
            () -> new HexDiamondItem(new Item.Properties()
                    .stacksTo(1)
                    .durability(100)));

    /**
     * Each block item reuses its block's registry name and resolves the block lazily inside the
     * supplier, so it depends on BLOCKS being registered first.
     */
    public static final DeferredItem<BlockItem> GUANOSTONE_ITEM = ITEMS.register(
            "guanostone",
            () -> new BlockItem(GUANOSTONE.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> HANGING_GUANOSTONE_ITEM = ITEMS.register(
            "hanging_guanostone",
            () -> new BlockItem(HANGING_GUANOSTONE.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> SEASHELLS_ITEM = ITEMS.register(
            "seashells",
            () -> new BlockItem(SEASHELLS.get(), new Item.Properties()));

    /**
     * The only custom item here that stacks to the full 64.
     */
    public static final DeferredItem<StatueFragmentItem> STATUE_FRAGMENT = ITEMS.register(
            "statue_fragment",
            () -> new StatueFragmentItem(new Item.Properties().stacksTo(64)));

    /**
     * Single-stack item; its stack data is the kind STATUE_ENTITY_DATA is sized for.
     */
    public static final DeferredItem<PetrifiedStatueItem> PETRIFIED_STATUE = ITEMS.register(
            "petrified_statue",
            () -> new PetrifiedStatueItem(new Item.Properties().stacksTo(1)));

    /**
     * Plain item with no behaviour of its own. The other intermediate items below are plain in the
     * same way, except the oxide and the two soaps, which have their own classes.
     */
    public static final DeferredItem<Item> CALCIUM_CARBONATE = ITEMS.register(
            "calcium_carbonate",
            () -> new Item(new Item.Properties()));

    /**
     * Has its own item class, unlike the carbonate and hydroxide on either side of it.
     */
    public static final DeferredItem<CalciumOxideItem> CALCIUM_OXIDE = ITEMS.register(
            "calcium_oxide",
            () -> new CalciumOxideItem(new Item.Properties()));

    public static final DeferredItem<Item> CALCIUM_HYDROXIDE = ITEMS.register(
            "calcium_hydroxide",
            () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> KELP_ASH = ITEMS.register(
            "kelp_ash",
            () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> SODIUM_HYDROXIDE = ITEMS.register(
            "sodium_hydroxide",
            () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> ANIMAL_FAT = ITEMS.register(
            "animal_fat",
            () -> new Item(new Item.Properties()));

    /**
     * The dry soap stacks to 16, while the soapy form below is limited to 1.
     */
    public static final DeferredItem<SoapDryItem> SOAP_DRY = ITEMS.register(
            "soap_dry",
            () -> new SoapDryItem(new Item.Properties().stacksTo(16)));

    public static final DeferredItem<SoapSoapyItem> SOAP_SOAPY = ITEMS.register(
            "soap_soapy",
            () -> new SoapSoapyItem(new Item.Properties().stacksTo(1)));

    // Recipe Serializers
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>, net.minecraft.world.item.crafting.RecipeSerializer<StatueReconstructionRecipe>> STATUE_RECONSTRUCTION_SERIALIZER = RECIPE_SERIALIZERS
            .register("statue_reconstruction", () -> new net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer<>(
                    StatueReconstructionRecipe::new));

    // Creative Tab
    public static final net.neoforged.neoforge.registries.DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = CREATIVE_MODE_TABS
            .register("talrirex_tab", () -> CreativeModeTab.builder()
                    .title(net.minecraft.network.chat.Component.translatable("itemGroup.talrirex"))
                    .withTabsBefore(net.minecraft.world.item.CreativeModeTabs.COMBAT)
                    .icon(() -> THE_MEDUSA.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Builds a ready-to-use device for the creative tab: diamond installed, no
                        // damage and the default human filter. A plain default instance would fail
                        // the non-creative diamond check in activateMedusa.
                        net.minecraft.world.item.ItemStack defaultMedusa = THE_MEDUSA.get().getDefaultInstance();
                        defaultMedusa.set(MEDUSA_HAS_DIAMOND, true);
                        // Damage 0 means a full battery, since activateMedusa treats damage >= max
                        // damage as depleted.
                        defaultMedusa.setDamageValue(0);
                        defaultMedusa.set(MEDUSA_TARGET_FILTER, "#talrirex:humans");
                        output.accept(defaultMedusa);
                        // Entries appear in the tab in the order they are accepted.
                        output.accept(HEX_DIAMOND.get());
                        output.accept(GUANOSTONE_ITEM.get());
                        output.accept(HANGING_GUANOSTONE_ITEM.get());
                        output.accept(SEASHELLS_ITEM.get());
                        output.accept(STATUE_FRAGMENT.get());
                        output.accept(PETRIFIED_STATUE.get());
                        output.accept(CALCIUM_CARBONATE.get());
                        output.accept(CALCIUM_OXIDE.get());
                        output.accept(CALCIUM_HYDROXIDE.get());
                        output.accept(KELP_ASH.get());
                        output.accept(SODIUM_HYDROXIDE.get());
                        output.accept(ANIMAL_FAT.get());
                        output.accept(SOAP_DRY.get());
                        output.accept(SOAP_SOAPY.get());
                    })
                    .build());

    /**
     * Listeners and registers must be attached while the mod is being constructed. Attaching them
     * later would miss the registry and setup events they depend on.
     */
    public TalriRex(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerPayloads);

        // Each register is attached separately; one that is left out would leave its holders
        // permanently unbound.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        DATA_COMPONENTS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        SOUNDS.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);

        // Event Listeners
        NeoForge.EVENT_BUS.register(this);
        // Registering a Class object subscribes its static @SubscribeEvent methods. Registering
        // this instance above subscribes the instance methods onLivingDeath, onServerStarting,
        // onChat and onRegisterCommands.
        NeoForge.EVENT_BUS.register(MedusaManager.class);
        NeoForge.EVENT_BUS.register(PetrificationHandler.class);

        // The COMMON config supplies the LOG_SCIENCE_SETUP, MAX_DISTANCE and ACTIVATION_RADIUS
        // values read in this class.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs for every living death, but drops only for Animal instances and only on the logical
     * server. This keeps a client-side copy of the event from spawning a second stack.
     */
    @SubscribeEvent
    public void onLivingDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        if (!event.getEntity().level().isClientSide() && event.getEntity() instanceof net.minecraft.world.entity.animal.Animal animal) {
            // nextInt(2) returns 0 or 1, so each animal drops 1 or 2 animal fat in a single stack.
            int dropCount = 1 + animal.level().random.nextInt(2); // 1 to 2
            animal.spawnAtLocation(new net.minecraft.world.item.ItemStack(ANIMAL_FAT.get(), dropCount));
        }
    }

    /**
     * Always logs one line; the second line appears only when the config flag is on.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Dr. Stone: Kingdom of Science common setup initialized.");
        if (Config.LOG_SCIENCE_SETUP.getAsBoolean()) {
            LOGGER.info("Kingdom of Science setup active.");
        }
    }

    /**
     * Registers four client-to-server payloads (activate, diamond slot, save target, statue drop)
     * and two server-to-client ones (wave sync, entity sync). Each handler just forwards the
     * decoded payload and context to that payload's static handleData.
     */
    @SuppressWarnings("null")
    private void registerPayloads(final RegisterPayloadHandlersEvent event) {
        event.registrar(MODID)
                .playToServer(
                        MedusaActivatePayload.TYPE,
                        MedusaActivatePayload.STREAM_CODEC,
                        (payload, context) -> MedusaActivatePayload.handleData(payload, context))
                .playToServer(
                        MedusaDiamondSlotPayload.TYPE,
                        MedusaDiamondSlotPayload.STREAM_CODEC,
                        (payload, context) -> MedusaDiamondSlotPayload.handleData(payload, context))
                .playToClient(
                        MedusaWaveSyncPayload.TYPE,
                        MedusaWaveSyncPayload.STREAM_CODEC,
                        (payload, context) -> MedusaWaveSyncPayload.handleData(payload, context))
                .playToClient(
                        PetrifiedEntitySyncPayload.TYPE,
                        PetrifiedEntitySyncPayload.STREAM_CODEC,
                        (payload, context) -> PetrifiedEntitySyncPayload.handleData(payload, context))
                .playToServer(
                        MedusaSaveTargetPayload.TYPE,
                        MedusaSaveTargetPayload.STREAM_CODEC,
                        (payload, context) -> MedusaSaveTargetPayload.handleData(payload, context))
                .playToServer(
                        PetrifiedStatueDropPayload.TYPE,
                        PetrifiedStatueDropPayload.STREAM_CODEC,
                        (payload, context) -> PetrifiedStatueDropPayload.handleData(payload, context));
    }

    /**
     * One device found by the scan: the stack as its holder returned it, a position for sounds,
     * and a callback that pushes a changed stack back to the holder. The callback differs by
     * source. Inventories broadcast menu changes; item entities, frames and the device block write
     * a copy back with setItem or setStoredStack; containers and capability handlers mark their
     * block entity changed.
     */
    public record FoundMedusa(ItemStack stack, Vec3 pos, Runnable saveCallback) {
    }

    /**
     * Searches in a fixed order: own inventory, other players, dropped items, item frames, then
     * block entities. The order matters because activateMedusa uses the first usable result. A
     * block entity matched by more than one branch (device storage, Container, item-handler
     * capability) adds one entry per branch, so the same stack may appear more than once.
     */
    public static List<FoundMedusa> findNearbyMedusas(Player player, double maxDist) {
        List<FoundMedusa> foundMedusas = new ArrayList<>();
        // All checks compare squared distances, so no square root is taken; for example, maxDist
        // 3.0 becomes a limit of 9.0.
        double maxDistSq = maxDist * maxDist;

        // 1. Scan player inventory (ourselves)
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Walks every slot the inventory reports, armor and offhand included. The recorded
            // position is the player's own.
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(THE_MEDUSA)) {
                foundMedusas.add(new FoundMedusa(stack, player.position(),
                        player.inventoryMenu::broadcastChanges));
            }
        }

        // 2. Scan other players' inventories within radius
        for (Player otherPlayer : player.level().players()) {
            // Excluding the caller keeps their stacks from being added a second time. Distance
            // runs from entity position to entity position.
            if (otherPlayer != player && otherPlayer.distanceToSqr(player) <= maxDistSq) {
                for (int i = 0; i < otherPlayer.getInventory().getContainerSize(); i++) {
                    ItemStack stack = otherPlayer.getInventory().getItem(i);
                    if (stack.is(THE_MEDUSA)) {
                        foundMedusas.add(new FoundMedusa(stack, otherPlayer.position(),
                                otherPlayer.inventoryMenu::broadcastChanges));
                    }
                }
            }
        }

        // 3. Scan item entities within radius (dropped in the world)
        for (net.minecraft.world.entity.item.ItemEntity itemEntity : player.level().getEntitiesOfClass(
                net.minecraft.world.entity.item.ItemEntity.class,
                player.getBoundingBox().inflate(maxDist))) {
            // The inflated bounding box is only a cube-shaped prefilter. This squared-distance
            // test trims the results to a sphere around the player.
            if (itemEntity.distanceToSqr(player) <= maxDistSq) {
                net.minecraft.world.item.ItemStack stack = itemEntity.getItem();
                if (stack.is(THE_MEDUSA)) {
                    foundMedusas.add(new FoundMedusa(stack, itemEntity.position(),
                            () -> itemEntity.setItem(stack.copy())));
                }
            }
        }

        // 4. Scan item frames within radius
        for (net.minecraft.world.entity.decoration.ItemFrame itemFrame : player.level().getEntitiesOfClass(
                net.minecraft.world.entity.decoration.ItemFrame.class,
                player.getBoundingBox().inflate(maxDist))) {
            // Same sphere trim as for dropped items. The frame's position is used as the sound
            // origin.
            if (itemFrame.distanceToSqr(player) <= maxDistSq) {
                net.minecraft.world.item.ItemStack stack = itemFrame.getItem();
                if (stack.is(THE_MEDUSA)) {
                    foundMedusas.add(new FoundMedusa(stack, itemFrame.position(),
                            () -> itemFrame.setItem(stack.copy())));
                }
            }
        }

        // 5. Scan Block Entities within radius
        BlockPos center = player.blockPosition();
        // Rounds the radius up so the cube of block offsets covers the whole sphere. For example,
        // maxDist 3.0 gives offsets -3..3 on each axis, which is 7×7×7 = 343 positions tested, and
        // only those whose block centre lies within 3.0 of the player are kept.
        int ceilDist = (int) Math.ceil(maxDist);
        for (int x = -ceilDist; x <= ceilDist; x++) {
            for (int y = -ceilDist; y <= ceilDist; y++) {
                for (int z = -ceilDist; z <= ceilDist; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    // Measures from the block's centre to the player's exact position, not to the
                    // player's block, so edge blocks may be included or left out depending on
                    // where the player stands inside their block.
                    if (pos.distToCenterSqr(player.position()) <= maxDistSq) {
                        net.minecraft.world.level.block.entity.BlockEntity be = player.level().getBlockEntity(pos);
                        if (be != null) {
                            // Every stack found in this block entity reports the block's centre as
                            // its position, whatever branch found it.
                            var bePos = net.minecraft.world.phys.Vec3.atCenterOf(pos);

                            // Check our custom MedusaBlockEntity storage
                            if (be instanceof MedusaBlockEntity medusaStorage) {
                                // The device's own storage is checked first. Its callback writes a
                                // copy back with setStoredStack, because only a write through the
                                // setter updates the stored stack.
                                ItemStack stack = medusaStorage.getStoredStack();
                                if (stack.is(THE_MEDUSA)) {
                                    foundMedusas.add(new FoundMedusa(stack, bePos,
                                            () -> medusaStorage.setStoredStack(stack.copy())));
                                }
                            }

                            // Check standard container (Chests, Barrels, etc.)
                            if (be instanceof net.minecraft.world.Container container) {
                                // Every slot of a vanilla-style container is checked. The callback
                                // only marks the container changed, since the stack itself is read
                                // straight from the slot.
                                for (int i = 0; i < container.getContainerSize(); i++) {
                                    ItemStack stack = container.getItem(i);
                                    if (stack.is(THE_MEDUSA)) {
                                        foundMedusas.add(new FoundMedusa(stack, bePos, container::setChanged));
                                    }
                                }
                            }
                            // Check Capabilities (Modded storage)
                            var handler = player.level().getCapability(
                                    Capabilities.ItemHandler.BLOCK,
                                    pos,
                                    be.getBlockState(),
                                    be,
                                    null);
                            // A null handler means the block exposes no item-handler capability.
                            // When the block is also a Container, its slots can be listed again
                            // here.
                            if (handler != null) {
                                for (int i = 0; i < handler.getSlots(); i++) {
                                    ItemStack stack = handler.getStackInSlot(i);
                                    if (stack.is(THE_MEDUSA)) {
                                        foundMedusas.add(new FoundMedusa(stack, bePos, be::setChanged));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return foundMedusas;
    }

    /**
     * Caps the requested radius, searches with the configured activation radius (not the requested
     * one), and then activates at most one device. If no device is nearby, it returns without any
     * message. If every device fails its checks, the player only receives one failure message per
     * device.
     */
    public static void activateMedusa(Player player, int radius, int time, String targetFilter) {
        // A requested radius above Config.MAX_DISTANCE is replaced by that maximum. Smaller values
        // pass through unchanged.
        radius = Math.min(radius, Config.MAX_DISTANCE.get());

        List<FoundMedusa> nearby = findNearbyMedusas(player, Config.ACTIVATION_RADIUS.get());
        if (nearby.isEmpty())
            return;

        // Activate the first usable Medusa in the nearby list
        for (FoundMedusa found : nearby) {
            // This is the holder's stack as found, so the component changes below are made on it
            // directly and then pushed back through the save callback.
            ItemStack stack = found.stack();

            // Server-side validation before activation

            boolean hasDiamond = Boolean.TRUE.equals(stack.get(MEDUSA_HAS_DIAMOND));
            // Creative players skip both the diamond check and the battery check, so even an
            // empty, fully damaged device activates for them.
            if (!player.isCreative()) {
                if (!hasDiamond) {
                    player.sendSystemMessage(Component.literal("§c[Medusa] §7A nearby device has no power cell installed."));
                    continue; // Try the next Medusa in the list
                }
                // Damage equal to or above max damage counts as depleted. With durability 100, a
                // stack at damage 100 is refused.
                if (stack.getDamageValue() >= stack.getMaxDamage()) {
                    player.sendSystemMessage(
                            Component.literal("§c[Medusa] §7A nearby device's diamond battery is blackened and depleted."));
                    continue;
                }
            }

            // Each activation gets a fresh random UUID string. The same id is stored on the stack
            // and passed to MedusaManager, which links the device to its queued wave.
            String waveId = java.util.UUID.randomUUID().toString();
            stack.set(MEDUSA_WAVE_ID, waveId);
            // Surrounding whitespace is trimmed before the filter is stored. A null or blank
            // filter stores the default "#talrirex:humans" instead.
            if (targetFilter != null && !targetFilter.trim().isEmpty()) {
                stack.set(MEDUSA_TARGET_FILTER, targetFilter.trim());
            } else {
                stack.set(MEDUSA_TARGET_FILTER, "#talrirex:humans");
            }
            // Runs after both components are set, so the holder saves or broadcasts the stamped
            // stack.
            found.saveCallback().run();

            // A null player argument sends the sound to every nearby listener, the activating
            // player included. It plays at the device's position, not at the player's.
            player.level().playSound(null, found.pos().x, found.pos().y, found.pos().z, MEDUSA_INITIATE_SOUND.get(),
                    SoundSource.PLAYERS, 1.0f, 1.0f);
            // The message uses the clamped radius and the raw filter. Only a null filter is shown
            // as the default; a blank or padded filter is printed as given.
            player.sendSystemMessage(Component.literal("§a[Medusa] §7Petrification sequence initiated: §e" + radius
                    + "m §7radius in §e" + time + "s §7(Target: §b" + (targetFilter != null ? targetFilter : "#talrirex:humans") + "§7)."));

            // Receives the original targetFilter argument, not the trimmed or defaulted value
            // stored on the stack.
            MedusaManager.queueActivation(player, waveId, radius, time, targetFilter);

            // Stops after the first device that passes validation, so later devices in the list
            // are left untouched.
            break; // Only one Medusa can activate the sequence
        }
    }

    /**
     * Convenience overload that always uses the default human filter.
     */
    public static void activateMedusa(Player player, int radius, int time) {
        activateMedusa(player, radius, time, "#talrirex:humans");
    }

    /**
     * Case-insensitive: a number, optional spaces, then a distance unit that is not followed by a
     * letter. In "10 meters", "meter" fails the lookahead on "s", so the engine backtracks to
     * "meters" and group 1 is "10". "5mins" never matches, because "m" is followed by "i".
     */
    private static final java.util.regex.Pattern RADIUS_PATTERN = java.util.regex.Pattern.compile(
            "(?i)(\\d+)\\s*(?:meter|meters|block|blocks|m|b)(?![a-z])");
    /**
     * Same shape for time units. "30s" and "30 secs" both give "30", while "30sx" is rejected by
     * the lookahead.
     */
    private static final java.util.regex.Pattern TIME_PATTERN = java.util.regex.Pattern.compile(
            "(?i)(\\d+)\\s*(?:second|seconds|sec|secs|s)(?![a-z])");

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Only logs; no state is prepared here.
        LOGGER.info("Dr. Stone: Kingdom of Science server starting.");
    }

    @SubscribeEvent
    public void onChat(ServerChatEvent event) {
        // Chat only triggers activation within a fixed 3.0 blocks of a device. This is separate
        // from the configured radius that activateMedusa searches. The chat message itself is
        // neither cancelled nor changed.
        Player player = event.getPlayer();

        // Proximity check
        List<FoundMedusa> nearby = findNearbyMedusas(player, 3.0);
        // Runs before any regex work, so ordinary chat far from a device costs only the scan.
        if (nearby.isEmpty())
            return;

        String msg = event.getRawText();
        java.util.regex.Matcher rMatcher = RADIUS_PATTERN.matcher(msg);
        java.util.regex.Matcher tMatcher = TIME_PATTERN.matcher(msg);

        // The first radius match wins.
        if (!rMatcher.find())
            return;
        // find(int) resets the matcher and searches from the end of the radius match, so the time
        // has to come after the radius. "10m 5s" gives radius 10 and time 5. "5s 10m" fails,
        // because nothing follows "10m".
        if (!tMatcher.find(rMatcher.end()))
            return;

        // The digit groups can still overflow int. For example, "99999999999m" throws
        // NumberFormatException here and the message is silently ignored.
        try {
            int radius = Integer.parseInt(rMatcher.group(1));
            int time = Integer.parseInt(tMatcher.group(1));
            // Chat activation always uses the default human filter; the text cannot choose a
            // target.
            activateMedusa(player, radius, time, "#talrirex:humans");
        } catch (NumberFormatException ignored) {
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Builds the /talrirex tree. giveup is open to everyone, while massevent, petrify and
        // depetrify each require permission level 2.
        event.getDispatcher().register(
                Commands.literal("talrirex")
                        .then(
                                Commands.literal("giveup")
                                        .executes(context -> {
                                            // Only a server player can run giveup; any other
                                            // source gets a failure message and 0.
                                            if (context.getSource().getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                                                int playerCount = context.getSource().getServer().getPlayerList()
                                                        .getPlayerCount();
                                                // Refused whenever more than one player is online,
                                                // so it works only when the caller is alone on the
                                                // server.
                                                if (playerCount > 1) {
                                                    context.getSource().sendFailure(Component.literal(
                                                            "You can only use /talrirex giveup in singleplayer or when you are the only player on the server!"));
                                                    return 0;
                                                }

                                                // The player counts as petrified if they have either
                                                // the effect or the "talrirex_is_petrified" tag.
                                                if (!player.hasEffect(PETRIFIED_EFFECT) &&
                                                        !player.getTags().contains("talrirex_is_petrified")) {
                                                    context.getSource()
                                                            .sendFailure(Component.literal("You are not petrified!"));
                                                    return 0;
                                                }

                                                // Both persistent flags are written, and
                                                // markUnpetrified runs, before the effect is removed
                                                // and kill() is called. This way the flags are
                                                // already in the player's data when the death is
                                                // processed.
                                                player.getPersistentData().putBoolean("medusa_gave_up", true);
                                                PetrificationHandler.markUnpetrified(player);
                                                player.getPersistentData().putBoolean("medusa_shattering", true);
                                                player.removeEffect(PETRIFIED_EFFECT);
                                                player.kill();
                                                context.getSource().sendSuccess(
                                                        () -> Component.literal("You gave up and shattered your stone form!"),
                                                        false);
                                                return 1;
                                            }
                                            context.getSource().sendFailure(Component.literal("Must be executed by a player."));
                                            return 0;
                                        }))
                        .then(
                                Commands.literal("massevent")
                                        .requires(source -> source.hasPermission(2))
                                        .then(
                                                Commands.literal("start")
                                                        .executes(context -> {
                                                            // The mass event always targets the overworld,
                                                            // whatever dimension the command is run from.
                                                            net.minecraft.server.level.ServerLevel overworld = context
                                                                    .getSource().getServer().overworld();
                                                            // If the overworld is missing, nothing happens and
                                                            // no message is sent, but the command still returns
                                                            // 1.
                                                            if (overworld != null) {
                                                                MedusaManager.triggerMassPetrificationEvent(overworld);
                                                                context.getSource()
                                                                        .sendSuccess(
                                                                                () -> Component.literal(
                                                                                        "Initiated Mass Petrification Event!"),
                                                                                true);
                                                            }
                                                            return 1;
                                                        }))
                                        .then(
                                                Commands.literal("stop")
                                                        .executes(context -> {
                                                            // The stop branch mirrors the start branch, again on
                                                            // the overworld only.
                                                            net.minecraft.server.level.ServerLevel overworld = context
                                                                    .getSource().getServer().overworld();
                                                            if (overworld != null) {
                                                                MedusaManager.stopMassPetrificationEvent(overworld);
                                                                context.getSource()
                                                                        .sendSuccess(
                                                                                () -> Component.literal(
                                                                                        "Stopped Mass Petrification Event!"),
                                                                                true);
                                                            }
                                                            return 1;
                                                        })))
                        .then(
                                Commands.literal("petrify")
                                        .requires(source -> source.hasPermission(2))
                                        .executes(context -> {
                                            // Without a target, the command source itself is
                                            // petrified and must be a living, non-spectator
                                            // entity. A non-living source still makes the command
                                            // return 1 after the failure message.
                                            if (context.getSource().getEntity() instanceof net.minecraft.world.entity.LivingEntity entity) {
                                                if (entity.isSpectator()) {
                                                    context.getSource()
                                                            .sendFailure(Component.literal("Spectators cannot be petrified."));
                                                    return 0;
                                                }
                                                // The same call with the same false flag is used for
                                                // each selected target below.
                                                PetrificationHandler.petrifyEntity(entity, false);
                                                context.getSource().sendSuccess(
                                                        () -> Component.literal("Petrified " + entity.getName().getString() + "!"),
                                                        true);
                                            } else {
                                                context.getSource().sendFailure(
                                                        Component.literal(
                                                                "Must be executed by a living entity or specify a target."));
                                            }
                                            return 1;
                                        })
                                        .then(
                                                Commands.argument("target", EntityArgument.entities())
                                                        .executes(context -> {
                                                            // Non-living entities and spectators are skipped
                                                            // without a message. The return value is how many
                                                            // were actually petrified, so a selector that
                                                            // matches only spectators returns 0.
                                                            Collection<? extends Entity> targets = EntityArgument
                                                                    .getEntities(context, "target");
                                                            int count = 0;
                                                            for (Entity e : targets) {
                                                                if (e instanceof net.minecraft.world.entity.LivingEntity living) {
                                                                    if (!living.isSpectator()) {
                                                                        PetrificationHandler.petrifyEntity(living, false);
                                                                        count++;
                                                                    }
                                                                }
                                                            }
                                                            int finalCount = count;
                                                            context.getSource().sendSuccess(
                                                                    () -> Component.literal("Petrified " + finalCount
                                                                            + " entities!"),
                                                                    true);
                                                            return finalCount;
                                                        })))
                        .then(
                                Commands.literal("depetrify")
                                        .requires(source -> source.hasPermission(2))
                                        .executes(context -> {
                                            // Depetrify only removes the effect. Unlike giveup, it
                                            // touches neither the tag nor the persistent flags.
                                            if (context.getSource().getEntity() instanceof net.minecraft.world.entity.LivingEntity entity) {
                                                entity.removeEffect(PETRIFIED_EFFECT);
                                                context.getSource().sendSuccess(
                                                        () -> Component.literal("Depetrified " + entity.getName().getString() + "!"),
                                                        true);
                                            } else {
                                                context.getSource().sendFailure(
                                                        Component.literal(
                                                                "Must be executed by a living entity or specify a target."));
                                            }
                                            return 1;
                                        })
                                        .then(
                                                Commands.argument("target", EntityArgument.entities())
                                                        .executes(context -> {
                                                            // Every living target is counted, spectators
                                                            // included, since no spectator check is made here.
                                                            // The count reflects targets processed, not effects
                                                            // actually removed.
                                                            Collection<? extends Entity> targets = EntityArgument
                                                                    .getEntities(context, "target");
                                                            int count = 0;
                                                            for (Entity e : targets) {
                                                                if (e instanceof net.minecraft.world.entity.LivingEntity living) {
                                                                    living.removeEffect(PETRIFIED_EFFECT);
                                                                    count++;
                                                                }
                                                            }
                                                            int finalCount = count;
                                                            context.getSource().sendSuccess(
                                                                    () -> Component.literal("Depetrified " + finalCount
                                                                            + " entities!"),
                                                                    true);
                                                            return finalCount;
                                                        }))));
    }
}
