// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;
    /** GL texture names; -1 while there is no GL context. */
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getColorTextureId() { return colorTextureId; }
    public int getDepthTextureId() { return depthBufferId; }
}
