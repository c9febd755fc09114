// Stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.slf4j.Logger;

public class Minecraft {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    public boolean hasGlContext = false;
    private boolean glTried;

    /**
     * Size and GUI scale are fixed here; the game's follow the real window and options.
     */
    private final Window window = new Window(854, 480, 2);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final ResourceManager resourceManager = ResourceManager.ASSETS;
    private final TextureManager textureManager = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private DeltaTracker timer = DeltaTracker.ZERO;
    private int renderTick;

    private Minecraft() {
        particleEngine = new ParticleEngine(resourceManager);
        blockEntityRenderDispatcher.setContext(new BlockEntityRendererProvider.Context(blockEntityRenderDispatcher, itemRenderer, font));
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Only the renderer and particle registration events reach the mod bus; the game posts many
     * more while loading.
     */
    public static Minecraft boot() {
        instance = new Minecraft();
        ModLoader.load(Dist.CLIENT);
        IEventBus modBus = ModLoader.getModBus();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(instance.entityRenderDispatcher, instance.blockEntityRenderDispatcher));
        modBus.post(new RegisterParticleProvidersEvent(instance.particleEngine));
        return instance;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
        ServerLevel.clientMirror = key -> this.level != null && this.level.dimension() == key ? this.level : null;
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public MultiBufferSource.BufferSource renderBuffers() { return bufferSource; }
    /**
     * Always the player; the game can use another camera entity, such as one being spectated.
     */
    public Entity getCameraEntity() { return player; }

    /**
     * Runs the task at once on the calling thread; the game queues tasks from other threads for
     * its render thread.
     */
    public void execute(Runnable task) { task.run(); }

    public void setScreen(Screen next) {
        // A null screen just closes the current one; the game opens its title or death screen
        // instead when there is no level or the player is dead.
        if (next != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
            if (event.isCanceled()) return;
            next = event.getNewScreen();
        }
        if (screen != null && next != screen) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        else handleKeybinds();
        if (player != null) player.updateInput();
        if (level != null) {
            if (player != null) level.animateTick(player.getBlockX(), player.getBlockY(), player.getBlockZ());
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Attack, use, pick, drop and swap keys are only logged, not carried out as in the game.
     */
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            if (player != null) setScreen(new InventoryScreen(player));
        }
        for (int i = 0; i < options.keyHotbarSlots.length; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) {
                if (player != null) player.getInventory().selected = i;
            }
        }
        while (options.keyAttack.consumeClick()) LOGGER.info("[input] attack");
        while (options.keyUse.consumeClick()) LOGGER.info("[input] use");
        while (options.keyPickItem.consumeClick()) LOGGER.info("[input] pick item");
        while (options.keyDrop.consumeClick()) LOGGER.info("[input] drop");
        while (options.keySwapOffhand.consumeClick()) LOGGER.info("[input] swap offhand");
    }

    public void mouseScrolled(double delta) {
        if (screen != null || player == null) return;
        InputEvent.MouseScrollingEvent event = NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta, 0, 0));
        if (event.isCanceled() || delta == 0) return;
        player.getInventory().selected = Math.floorMod(player.getInventory().selected - (int) Math.signum(delta), 9);
    }

    public void render(float partialTick) {
        timer = DeltaTracker.of(partialTick);
        renderTick++;
        // The context is tried once; without it frames run headless and skip stage events, whereas
        // the game always has one.
        if (!glTried) {
            glTried = true;
            if (hasGlContext = window.createContext()) mainRenderTarget.createBuffers();
        }
        if (hasGlContext) {
            mainRenderTarget.bindWrite(true);
            mainRenderTarget.clear();
        }
        bufferSource.endBatch();
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        PoseStack poseStack = new PoseStack();
        Entity cameraEntity = getCameraEntity();
        if (level != null && cameraEntity != null) {
            Camera camera = gameRenderer.getMainCamera();
            camera.setup(cameraEntity, partialTick);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(gameRenderer, camera, partialTick, camera.getYRot(), camera.getXRot(), 0.0f));
            camera.setRotation(angles.getYaw(), angles.getPitch());
            renderLevel(poseStack, camera, partialTick);
            RenderHandEvent hand = new RenderHandEvent(InteractionHand.MAIN_HAND, poseStack, bufferSource, LightTexture.FULL_BRIGHT,
                    partialTick, player != null ? player.getMainHandItem() : null);
            NeoForge.EVENT_BUS.post(hand);
        }
        // The mouse is passed as 0, 0 rather than the real cursor position.
        if (screen != null) screen.render(new GuiGraphics(this), 0, 0, partialTick);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderLevel(PoseStack poseStack, Camera camera, float partialTick) {
        // Every entity is drawn full-bright with no frustum culling, unlike the game's level
        // renderer.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == camera.getEntity()) continue;
            EntityRenderer renderer = entityRenderDispatcher.getRenderer(entity);
            if (renderer == null) continue;
            float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
            if (entity instanceof LivingEntity living && renderer instanceof LivingEntityRenderer livingRenderer) {
                RenderLivingEvent.Pre pre = new RenderLivingEvent.Pre(living, livingRenderer, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
                if (NeoForge.EVENT_BUS.post(pre).isCanceled()) continue;
                renderer.render(entity, yaw, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
                NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post(living, livingRenderer, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT));
            } else {
                renderer.render(entity, yaw, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
            }
        }
        for (BlockEntity blockEntity : level.getAllBlockEntities()) {
            blockEntityRenderDispatcher.render(blockEntity, partialTick, poseStack, bufferSource);
        }
        if (hasGlContext) {
            Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70), (float) window.getWidth() / window.getHeight(), 0.05f, 512f);
            Matrix4f modelView = new Matrix4f().rotateX((float) Math.toRadians(camera.getXRot())).rotateY((float) Math.toRadians(camera.getYRot() + 180f));
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, modelView, projection, renderTick, timer, camera));
            }
        }
    }
}
