// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget.
package com.mojang.blaze3d.pipeline;

import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.platform.GlStateManager;

public class RenderTarget {
    public int frameBufferId = -1;
    public int width;
    public int height;

    protected int colorTextureId = -1;
    protected int depthBufferId = -1;

    /**
     * Takes the size directly, where Minecraft's constructor takes a depth flag and its
     * createBuffers receives the size.
     */
    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getDepthTextureId() { return depthBufferId; }
    public int getColorTextureId() { return colorTextureId; }

    /** The framebuffer with its colour and depth textures; needs the GL context. */
    public void createBuffers() {
        colorTextureId = texture(GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE);
        depthBufferId = texture(GL_DEPTH_COMPONENT24, GL_DEPTH_COMPONENT, GL_FLOAT);
        frameBufferId = glGenFramebuffers();
        bindWrite(false);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorTextureId, 0);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depthBufferId, 0);
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Framebuffer incomplete");
    }

    private int texture(int internalFormat, int format, int type) {
        int id = glGenTextures();
        GlStateManager._bindTexture(id);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glTexImage2D(GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (java.nio.ByteBuffer) null);
        return id;
    }

    public void bindWrite(boolean setViewport) {
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);
        if (setViewport) glViewport(0, 0, width, height);
    }

    /** Clears to the sky colour and the far depth. */
    public void clear() {
        // A fixed clear colour here, where Minecraft's RenderTarget clears to the colour given to
        // setClearColor.
        glClearColor(0.47f, 0.65f, 1f, 1f);
        glClearDepth(1);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    }
}
