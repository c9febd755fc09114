/*
 * Checks client-side visuals. These are item property values that pick model overrides, the chunk
 * render type of a block, the placed Medusa block drawing its stored item, the guano drip
 * particles that fall and then splash, and the config screen the mod offers. The tests use the
 * host's shared client and overworld. Each one removes the blocks it places, so tests that share
 * the world are not affected.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import example.TalriRexExample;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

class ClientLooksTest {
    static final TalriRexExample H = TestHost.get();
    static final Minecraft MC = H.mc;

    static float prop(ItemStack stack, String name) {
        // Looks up the item property registered as talrirex:<name> and evaluates it with no level
        // or entity and seed 0, which is enough for properties that read only the stack.
        return ItemProperties.getProperty(stack, ResourceLocation.fromNamespaceAndPath("talrirex", name)).call(stack, null, null, 0);
    }

    @Test
    void itemLooks() {
        ItemStack medusa = new ItemStack(TalriRex.THE_MEDUSA.get());
        assertEquals(0f, prop(medusa, "active"));
        // Setting the MEDUSA_ACTIVE component to true is what moves the property from 0 to 1.
        medusa.set(TalriRex.MEDUSA_ACTIVE, true);
        assertEquals(1f, prop(medusa, "active"));
        int[] damage = {0, 20, 50, 80, 100}; // stage n of 4 picks hex_diamond.json's override n/4
        for (int i = 0; i < 5; i++) {
            ItemStack d = new ItemStack(TalriRex.HEX_DIAMOND.get());
            d.setDamageValue(damage[i]);
            // For example, damage 50 is stage 2, so the property must read 2 / 4 = 0.5.
            assertEquals(i / 4f, prop(d, "stage"));
        }
        // Seashells must use the cutout layer, so transparent pixels in the block texture are
        // dropped rather than blended.
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(TalriRex.SEASHELLS.get().defaultBlockState()));
    }

    @Test
    void placedMedusaDrawsItsDevice() {
        BlockPos pos = new BlockPos(-6, 65, -6);
        ItemStack device = new ItemStack(TalriRex.THE_MEDUSA.get());
        // Damage 7 marks this exact stack, so the rendered stack can be recognised afterwards.
        device.setDamageValue(7);
        H.overworld.setBlock(pos, TalriRex.THE_MEDUSA_BLOCK.get().defaultBlockState(), 3);
        MedusaBlockEntity be = (MedusaBlockEntity) H.overworld.getBlockEntity(pos);
        be.setStoredStack(device);
        ItemRenderer items = MC.getItemRenderer();
        // Renders the client level's copy of the block entity at partial tick 0. The item
        // renderer's lastStack and lastContext then show what was drawn and how.
        MC.getBlockEntityRenderDispatcher().render(MC.level.getBlockEntity(pos), 0, new PoseStack(), MC.renderBuffers());
        assertTrue(items.lastStack.is(TalriRex.THE_MEDUSA.get()) && items.lastStack.getDamageValue() == 7);
        // FIXED is the display context used for items shown in a fixed frame-like position.
        assertEquals(ItemDisplayContext.FIXED, items.lastContext);
        be.setStoredStack(ItemStack.EMPTY);
        H.overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void guanoDripFallsAndSplashes() {
        BlockPos pos = new BlockPos(6, 68, -6);
        H.overworld.setBlock(pos.above(), TalriRex.GUANOSTONE.get().defaultBlockState(), 3);
        H.overworld.setBlock(pos, TalriRex.HANGING_GUANOSTONE.get().defaultBlockState(), 3);
        // The state is read from the client level, because animateTick is a client-side call.
        BlockState state = MC.level.getBlockState(pos);
        List<Particle> live = MC.particleEngine.getParticles();
        // A seeded random makes the search repeatable. The loop calls animateTick up to 200 times,
        // stopping as soon as a falling drip exists, and orElseThrow fails the test if none ever
        // appears.
        RandomSource random = RandomSource.create(7);
        for (int i = 0; i < 200 && live.stream().noneMatch(GuanoDripFallParticle.class::isInstance); i++)
            state.getBlock().animateTick(state, MC.level, pos, random);
        Particle drop = live.stream().filter(GuanoDripFallParticle.class::isInstance).findFirst().orElseThrow();
        assertTrue(drop.getY() < pos.getY());
        // Client ticks, up to 40, let the drop fall until it dies.
        for (int i = 0; i < 40 && drop.isAlive(); i++) MC.tick();
        assertFalse(drop.isAlive());
        // The splash is matched by equal X, so it must spawn straight below the drop that created
        // it.
        Particle splash = live.stream().filter(p -> p instanceof GuanoDripLandParticle && p.getX() == drop.getX()).findFirst().orElseThrow();
        assertEquals(65, splash.getY(), 1e-9); // on top of the floor
        // Ten more ticks must be enough for the splash to expire.
        for (int i = 0; i < 10; i++) MC.tick();
        assertFalse(splash.isAlive());
        H.overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        H.overworld.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void configScreenOffered() {
        ModContainer mod = ModLoader.load(Dist.CLIENT);
        // Loads the client mod container and asks its config screen factory for a screen with no
        // parent.
        assertInstanceOf(ConfigurationScreen.class,
                mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
    }
}
