// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture.
package net.minecraft.client.renderer.texture;

import static org.lwjgl.opengl.GL11.*;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    /** A real texture name once a GL context is current on this thread; -1 without one. */
    public int getId() {
        if (id == -1 && Window.hasGl()) id = glGenTextures();
        return id;
    }

    public void bind() {
        if (Window.hasGl()) GlStateManager._bindTexture(getId());
    }

    public void releaseId() {
        if (id != -1 && Window.hasGl()) GlStateManager._deleteTexture(id);
        id = -1;
    }

    @Override
    public void close() {}
}
