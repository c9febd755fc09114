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
        return ItemProperties.getProperty(stack, ResourceLocation.fromNamespaceAndPath("talrirex", name)).call(stack, null, null, 0);
    }

    static ItemStack diamond(int damage) {
        ItemStack d = new ItemStack(TalriRex.HEX_DIAMOND.get());
        d.setDamageValue(damage);
        return d;
    }

    @Test // job 37: the Medusa's "active" and the Hex Diamond's "stage" as models see them; Seashells cut out
    void itemLooks() {
        ItemStack medusa = new ItemStack(TalriRex.THE_MEDUSA.get());
        assertEquals(0f, prop(medusa, "active"));
        medusa.set(TalriRex.MEDUSA_ACTIVE, true);
        assertEquals(1f, prop(medusa, "active"));
        assertEquals(0f, prop(diamond(0), "stage"));
        assertEquals(1f, prop(diamond(100), "stage"));
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(TalriRex.SEASHELLS.get().defaultBlockState()));
    }

    @Test // rule: each worn stage reaches its own model override (hex_diamond.json: 0.25, 0.5, 0.75, 1.0)
    void hexDiamondStages() {
        assertEquals(0.25f, prop(diamond(20), "stage"));
        assertEquals(0.5f, prop(diamond(50), "stage"));
        assertEquals(0.75f, prop(diamond(80), "stage"));
    }

    @Test // job 38: a placed Medusa's block-entity renderer draws the device it holds
    void placedMedusaDrawsItsDevice() {
        BlockPos pos = new BlockPos(-6, 65, -6);
        ItemStack device = new ItemStack(TalriRex.THE_MEDUSA.get());
        device.setDamageValue(7);
        H.overworld.setBlock(pos, TalriRex.THE_MEDUSA_BLOCK.get().defaultBlockState(), 3);
        MedusaBlockEntity be = (MedusaBlockEntity) H.overworld.getBlockEntity(pos);
        be.setStoredStack(device);
        ItemRenderer items = MC.getItemRenderer();
        MC.getBlockEntityRenderDispatcher().render(MC.level.getBlockEntity(pos), 0, new PoseStack(), MC.renderBuffers());
        assertTrue(items.lastStack.is(TalriRex.THE_MEDUSA.get()) && items.lastStack.getDamageValue() == 7);
        assertEquals(ItemDisplayContext.FIXED, items.lastContext);
        be.setStoredStack(ItemStack.EMPTY);
        H.overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test // job 39: hanging guanostone drips; the drop falls, lands and leaves a splash that goes
    void guanoDripFallsAndSplashes() {
        BlockPos pos = new BlockPos(6, 68, -6);
        H.overworld.setBlock(pos.above(), TalriRex.GUANOSTONE.get().defaultBlockState(), 3);
        H.overworld.setBlock(pos, TalriRex.HANGING_GUANOSTONE.get().defaultBlockState(), 3);
        BlockState state = MC.level.getBlockState(pos);
        List<Particle> live = MC.particleEngine.getParticles();
        RandomSource random = RandomSource.create(7);
        for (int i = 0; i < 200 && live.stream().noneMatch(GuanoDripFallParticle.class::isInstance); i++)
            state.getBlock().animateTick(state, MC.level, pos, random);
        Particle drop = live.stream().filter(GuanoDripFallParticle.class::isInstance).findFirst().orElseThrow();
        assertTrue(drop.getY() < pos.getY());
        for (int i = 0; i < 40 && drop.isAlive(); i++) MC.tick();
        assertFalse(drop.isAlive());
        Particle splash = live.stream().filter(p -> p instanceof GuanoDripLandParticle && p.getX() == drop.getX()).findFirst().orElseThrow();
        assertEquals(65, splash.getY(), 1e-9); // on top of the floor
        for (int i = 0; i < 10; i++) MC.tick();
        assertFalse(splash.isAlive());
        H.overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        H.overworld.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test // job 40: the mods list gets the mod's config screen from its container
    void configScreenOffered() {
        ModContainer mod = ModLoader.load(Dist.CLIENT);
        assertInstanceOf(ConfigurationScreen.class,
                mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
    }
}
