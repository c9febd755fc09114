/*
 * Renders real frames through the client's GL context and reads back the main render target to
 * check the wave shell. An empty view must show only the clear colour. A wave synced 8 blocks
 * ahead must change the centre towards green, leave a corner untouched and keep the engine's
 * cached texture binding true. Once the wave is removed, the frame must match the empty one again.
 */
package com.talrirex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.mojang.blaze3d.platform.NativeImage;
import example.TalriRexExample;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class MedusaRendererGlTest {
    static final TalriRexExample H = TestHost.get();

    /** Draws one frame and reads the main target's colour texture back. */
    static NativeImage frame() {
        H.mc.render(1.0f);
        var target = H.mc.getMainRenderTarget();
        // The image matches the render target's size, so pixel coordinates in both line up.
        NativeImage image = new NativeImage(target.width, target.height, false);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, target.getColorTextureId());
        image.downloadTexture(0, false);
        return image;
    }

    static void sync(UUID id, Vec3 c, boolean remove) {
        // Sends a sync packet for a wave of radius 3 centred on the given point, with the remove
        // flag choosing between adding and removing it.
        PacketDistributor.sendToPlayersInDimension(H.overworld, new MedusaWaveSyncPayload(id, c.x, c.y, c.z, 3, 1, remove, "cow"));
    }

    @Test // a wave in view draws its shell over the frame; with no wave the frame keeps the cleared colour
    void waveShellIsDrawnOverTheFrame() {
        H.mc.render(0f);
        assertTrue(H.mc.hasGlContext, "no GL context: the test needs an X display (DISPLAY), as .ci/run provides");
        H.mc.player.setYRot(0);
        H.mc.player.setXRot(0); // looking along +z
        // Waves left by other tests would otherwise show up in the empty frame.
        ClientMedusaManager.getActiveWaves().clear();
        UUID id = UUID.randomUUID();
        try {
            NativeImage empty = frame();
            int w = empty.getWidth(), h = empty.getHeight();
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) assertEquals(0xFFFFA678, empty.getPixelRGBA(x, y)); // the sky clear colour
            sync(id, H.mc.player.getEyePosition(1f).add(0, 0, 8), false); // radius 3, 8 blocks ahead
            assertEquals(1, ClientMedusaManager.getActiveWaves().size());
            // Binding this texture goes through the engine's cache, so the GL query below fails if
            // the wave pass changed the GL binding without updating that cache.
            DynamicTexture engineTexture = new DynamicTexture(new NativeImage(1, 1, false)); // bound through the engine's cache
            H.mc.render(1.0f);
            engineTexture.bind();
            assertEquals(engineTexture.getId(), GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D), "the pass kept the engine's cached binding true");
            NativeImage wave = frame();
            assertNotEquals(empty.getPixelRGBA(w / 2, h / 2), wave.getPixelRGBA(w / 2, h / 2));
            int centre = wave.getPixelRGBA(w / 2, h / 2), sky = empty.getPixelRGBA(w / 2, h / 2);
            // The channel read by >> 8 is not lower than the sky's and the lowest byte is lower,
            // which is how the test reads a green tint.
            assertTrue((centre >> 8 & 0xFF) >= (sky >> 8 & 0xFF) && (centre & 0xFF) < (sky & 0xFF), "the shell glows green");
            assertEquals(empty.getPixelRGBA(0, 0), wave.getPixelRGBA(0, 0)); // the corner is outside the shell
            sync(id, Vec3.ZERO, true);
            NativeImage after = frame();
            // Every seventh pixel in each direction is compared to keep the full-frame check
            // cheap.
            for (int y = 0; y < h; y += 7)
                for (int x = 0; x < w; x += 7) assertEquals(empty.getPixelRGBA(x, y), after.getPixelRGBA(x, y));
        } finally {
            // Clearing here keeps a failed assertion from leaving a wave drawn in later tests.
            ClientMedusaManager.getActiveWaves().clear();
        }
    }
}
