// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager: the engine's GL calls, with the
// texture bound on each unit cached as the engine caches it (a bind of the cached texture is skipped).
package com.mojang.blaze3d.platform;

import static org.lwjgl.opengl.GL30.*;

public class GlStateManager {
    private static int activeTexture;
    private static final int[] TEXTURES = new int[12];

    public static void _activeTexture(int texture) {
        if (activeTexture != texture - GL_TEXTURE0) {
            activeTexture = texture - GL_TEXTURE0;
            glActiveTexture(texture);
        }
    }

    public static void _bindTexture(int texture) {
        if (TEXTURES[activeTexture] != texture) {
            TEXTURES[activeTexture] = texture;
            glBindTexture(GL_TEXTURE_2D, texture);
        }
    }

    public static void _deleteTexture(int texture) {
        glDeleteTextures(texture);
        for (int i = 0; i < TEXTURES.length; i++) if (TEXTURES[i] == texture) TEXTURES[i] = 0;
    }

    public static void _glUseProgram(int program) { glUseProgram(program); }
    public static void _glBindVertexArray(int array) { glBindVertexArray(array); }
    public static void _enableDepthTest() { glEnable(GL_DEPTH_TEST); }
    public static void _disableDepthTest() { glDisable(GL_DEPTH_TEST); }
    public static void _depthMask(boolean flag) { glDepthMask(flag); }
}
