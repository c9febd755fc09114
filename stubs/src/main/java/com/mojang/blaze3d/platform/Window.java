// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window.
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;

import org.lwjgl.opengl.GL;

public class Window {
    private static Thread glThread;
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * Integer division rounds down, e.g. 854 at scale 3 gives 284, where Minecraft rounds a
     * fractional result up to 285.
     */
    public int getGuiScaledWidth() { return width / guiScale; }
    public int getGuiScaledHeight() { return height / guiScale; }

    /** True on the thread that holds the GL context. */
    public static boolean hasGl() { return Thread.currentThread() == glThread; }

    /** With an X display: a hidden GLFW window whose core-profile context becomes current on this thread. */
    public boolean createContext() {
        try {
            if (System.getenv("DISPLAY") == null || !glfwInit()) return false;
            glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
            glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 3);
            glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 2);
            glfwWindowHint(GLFW_OPENGL_PROFILE, GLFW_OPENGL_CORE_PROFILE);
            glfwWindowHint(GLFW_OPENGL_FORWARD_COMPAT, GLFW_TRUE);
            long handle = glfwCreateWindow(width, height, "Minecraft", 0, 0);
            if (handle == 0) return false;
            glfwMakeContextCurrent(handle);
            GL.createCapabilities();
            glThread = Thread.currentThread();
            return true;
        } catch (LinkageError e) {
            return false;
        }
    }
}
