/*
 * Checks how a petrified player and petrified entities behave on the client. The frozen-player
 * tests petrify the local player through the command handler, then drive turning, walking, hotbar,
 * scroll and inventory input for one tick and compare the result with the values saved beforehand.
 * The rendering test calls the renderer mixin hooks directly by reflection, in nested head and
 * return pairs. It checks that textures are swapped for a grayscale copy only while a pass is
 * open, and that a statue's yaw and partial tick are held fixed.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import com.talrirex.mixin.EntityRendererMixin;
import com.talrirex.mixin.LivingEntityRendererMixin;
import com.talrirex.mixin.RenderTypeMixin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import org.junit.jupiter.api.Test;

class ClientStatueTest {
    static final Minecraft MC = TestHost.get().mc;
    static final LocalPlayer P = MC.player;

    static void petrify(boolean on) {
        TestHost.get().handleLine(on ? "/talrirex petrify @s" : "/talrirex depetrify @s");
        // Two ticks let the command's effect reach the client copy of the player before it is
        // checked.
        TestHost.tick(2);
        assertEquals(on, P.hasEffect(TalriRex.PETRIFIED_EFFECT));
        // Removes the once-unpetrified marker from both tags and persistent data, so each petrify
        // call starts from the same state.
        TestHost.get().player().removeTag("talrirex_unpetrified_once");
        TestHost.get().player().getPersistentData().remove("talrirex_unpetrified_once");
    }

    /** One tick of turning, walking, a hotbar key and the inventory key. */
    static void act(float yaw) {
        P.setYRot(yaw);
        MC.options.keyUp.setDown(true);
        // Presses the key for the slot after the selected one, wrapping from slot 8 to 0, so any
        // change in the selection is visible.
        MC.options.keyHotbarSlots[(P.getInventory().selected + 1) % 9].click();
        MC.options.keyInventory.click();
        TestHost.tick(1);
        // The forward key is released after the tick so that held input does not leak into later
        // tests.
        MC.options.keyUp.setDown(false);
    }

    @Test
    void petrifiedPlayerIsFrozen() {
        int sel = P.getInventory().selected;
        float yaw = TestHost.get().player().getYRot(), body = TestHost.get().player().yBodyRot;
        petrify(true);
        try {
            // Changes body rotation, scrolls and acts, all of which the freeze must undo or block.
            P.yBodyRot = body + 45;
            MC.mouseScrolled(1);
            act(yaw + 90);
            assertEquals(yaw, P.getYRot());
            assertEquals(yaw, MC.gameRenderer.getMainCamera().getYRot());
            // The body rotation is reset to its stored value, not left at the +45 set above.
            assertEquals(body, P.yBodyRot);
            assertEquals(0, P.input.forwardImpulse);
            assertEquals(sel, P.getInventory().selected);
            assertNull(MC.screen);
            MC.setScreen(new InventoryScreen(P));
            // Opening the inventory directly is refused too, not only through the key.
            assertNull(MC.screen);
        } finally {
            petrify(false);
        }
    }

    @Test // input/camera branches: non-container screens open on a statue; revival frees everything
    void revivalReleasesInput() {
        int sel = P.getInventory().selected;
        float yaw = P.getYRot();
        petrify(true);
        // A screen that is not a container still opens on a statue.
        MC.setScreen(new ConfigurationScreen(ModLoader.load(Dist.CLIENT), null));
        assertNotNull(MC.screen);
        MC.setScreen(null);
        petrify(false);
        act(yaw + 90);
        assertEquals(yaw + 90, MC.gameRenderer.getMainCamera().getYRot());
        assertEquals(1, P.input.forwardImpulse);
        assertInstanceOf(InventoryScreen.class, MC.screen);
        MC.setScreen(null);
        MC.mouseScrolled(-1);
        // Scrolling by -1 moved the selection one slot forward, and the act hotbar key moved it
        // one more, so the result is sel + 2 modulo 9.
        assertEquals((sel + 2) % 9, P.getInventory().selected);
        P.getInventory().selected = sel;
        P.setYRot(yaw);
    }

    static Object call(Class<?> c, Object o, String name, Object... args) throws Exception {
        // Matches by name only and invokes the first declared method with that name, after making
        // it accessible so private hooks can be called.
        for (Method m : c.getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        throw new NoSuchMethodException(name);
    }

    static void render(Class<?> c, String name, LivingEntity e) throws Exception {
        // Builds a fresh mixin instance with its no-argument constructor, then passes the entity
        // and filler values for the hook's remaining parameters.
        call(c, c.getDeclaredConstructor().newInstance(), name, e, 0f, 0f, null, null, 0, null);
    }

    static ResourceLocation tex(ResourceLocation t) throws Exception {
        // A null receiver calls the static grayscaleTexture, which returns the texture to use in
        // place of t.
        return (ResourceLocation) call(RenderTypeMixin.class, null, "grayscaleTexture", t);
    }

    static int pixel(ResourceLocation t) {
        // Reads the top-left pixel of the texture registered under t, which must be a
        // DynamicTexture.
        return ((DynamicTexture) MC.getTextureManager().getTexture(t)).getPixels().getPixelRGBA(0, 0);
    }

    @Test // gray vs cobble: a statue's textures become a gray copy, cobble-tinted when cracked
    void petrifiedEntityDrawnStoneGray() throws Exception {
        LivingEntity pig = EntityType.PIG.create(MC.level);
        // Duration -1 makes the effect infinite.
        pig.addEffect(new MobEffectInstance(TalriRex.PETRIFIED_EFFECT, -1));
        ResourceLocation red = ResourceLocation.withDefaultNamespace("textures/block/cobblestone.png"); // test's 1x1 red
        // With no render pass open, the texture passes through unchanged.
        assertEquals(red, tex(red));
        Class<?> living = LivingEntityRendererMixin.class, entity = EntityRendererMixin.class;
        render(living, "onRenderHead", pig);
        render(entity, "onRenderHead", pig);
        render(entity, "onRenderReturn", pig);
        // The entity renderer's pass has closed, but the living renderer's pass is still open, so
        // the swap is still active.
        ResourceLocation gray = tex(red); // the outer push still holds
        render(living, "onRenderReturn", pig);
        // Closing the outermost pass turns the swap off again.
        assertEquals(red, tex(red));
        assertEquals("talrirex:grayscale_minecraft_textures_block_cobblestone_png", gray.toString());
        // For example, 0.299 × 255 ≈ 76 = 0x4C for each gray channel at full alpha.
        assertEquals(0xFF4C4C4C, pixel(gray)); // luma of pure red
        // This persistent flag marks the statue as cracked, which makes the grayscale copy
        // cobble-tinted.
        pig.getPersistentData().putBoolean("medusa_cobble_statue", true);
        render(living, "onRenderHead", pig);
        ResourceLocation cobble = tex(red);
        render(living, "onRenderReturn", pig);
        assertEquals(0xFF2222AE, pixel(cobble)); // 45% gray over 55% cobblestone
        // The return hook clears the cobblestone rendering flag, so later draws are not tinted.
        assertFalse(GrayscaleTextureManager.IS_COBBLESTONE_RENDERING.get());
        // a statue's yaw and partial tick are held, a living entity's pass through
        Object m = new EntityRendererMixin();
        pig.setYRot(30);
        // For a statue the hook ignores the incoming yaw of 10 and returns the entity's own yaw of
        // 30.
        assertEquals(30f, call(entity, m, "modifyEntityYaw", 10f, pig));
        assertEquals(0f, call(entity, m, "modifyPartialTick", .5f, pig));
        Object body = new LivingEntityRendererMixin(); // the body's render holds it too
        assertEquals(0f, call(living, body, "modifyPartialTick", .5f, pig));
        pig.removeEffect(TalriRex.PETRIFIED_EFFECT);
        // Once the effect is removed, both hooks return their inputs unchanged.
        assertEquals(10f, call(entity, m, "modifyEntityYaw", 10f, pig));
        assertEquals(.5f, call(entity, m, "modifyPartialTick", .5f, pig));
        assertEquals(.5f, call(living, body, "modifyPartialTick", .5f, pig));
    }
}
