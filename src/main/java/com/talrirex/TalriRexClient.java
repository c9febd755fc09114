/*
 * Client-only entry point that sets up the mod's client side. Its constructor registers the
 * configuration screen and puts three handler classes on the game event bus. The static handlers,
 * run from the mod event bus, register the block entity renderer, the particle providers and the
 * item model properties.
 */
package com.talrirex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "talrirex", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "talrirex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TalriRexClient {

    public TalriRexClient(ModContainer container) {
        // ConfigurationScreen::new lets the mod list open a generated settings screen built from
        // the mod's registered config specs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Registering the class objects subscribes their static handler methods on the game bus,
        // not on the mod bus that the handlers below use.
        NeoForge.EVENT_BUS.register(ClientMedusaManager.class);
        NeoForge.EVENT_BUS.register(MedusaRenderer.class);
        NeoForge.EVENT_BUS.register(ClientPetrificationHandler.class);
    }

    /**
     * Opens the Medusa screen for the given hand. MedusaItem and MedusaBlock call it only on the
     * client, so common code never loads the screen classes.
     */
    public static void openMedusaScreen(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new MedusaScreen(hand));
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each block entity of the Medusa type is drawn by a new MedusaBlockEntityRenderer built
        // from the context the event supplies.
        event.registerBlockEntityRenderer(TalriRex.MEDUSA_BLOCK_ENTITY.get(), MedusaBlockEntityRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // Each guano drip particle type is paired with a provider that is built from its sprite
        // set.
        event.registerSpriteSet(TalriRex.GUANO_DRIP_FALL.get(), GuanoDripFallParticle.Provider::new);
        event.registerSpriteSet(TalriRex.GUANO_DRIP_LAND.get(), GuanoDripLandParticle.Provider::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        TalriRex.LOGGER.info("Dr. Stone: Kingdom of Science client setup initialized.");
        // enqueueWork defers these registrations to the main thread instead of running them on the
        // parallel setup thread.
        event.enqueueWork(() -> {
            ItemProperties.register(TalriRex.THE_MEDUSA.get(),
                    ResourceLocation.fromNamespaceAndPath("talrirex", "active"),
                    (stack, level, entity, seed) -> {
                        // The component may be absent, so null counts as inactive, just as false
                        // does.
                        Boolean active = stack.get(TalriRex.MEDUSA_ACTIVE);
                        return active != null && active ? 1.0f : 0.0f;
                    }
            );
            ItemProperties.register(TalriRex.HEX_DIAMOND.get(),
                    ResourceLocation.fromNamespaceAndPath("talrirex", "stage"),
                    (stack, level, entity, seed) -> {
                        // The thresholds are absolute damage values, not fractions of max damage.
                        // The first check wins, so with max 50, damage 40 gives stage 2 and damage
                        // 50 gives stage 4. Models see the value clamped to [0, 1], so stage n is n/4.
                        int damage = stack.getDamageValue();
                        // With max 100, damage 20 gives 0.25, damage 50 gives 0.5, damage 70 gives
                        // 0.75 and damage 0 gives 0.
                        int max = stack.getMaxDamage();
                        if (damage >= max) return 1.0f;
                        if (damage <= 0) return 0.0f;
                        // Intermediate stages by fixed damage thresholds
                        if (damage <= 33) return 0.25f;
                        if (damage <= 66) return 0.5f;
                        return 0.75f;
                    }
            );
            // The cutout layer makes fully transparent texels of the seashells block render as
            // holes instead of as solid pixels.
            ItemBlockRenderTypes.setRenderLayer(TalriRex.SEASHELLS.get(), RenderType.cutout());
        });
    }
}
