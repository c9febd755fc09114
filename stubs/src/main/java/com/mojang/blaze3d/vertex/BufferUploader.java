// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader. The stand-in draws no immediate
// buffers, so there is no bound one to forget.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void invalidate() {}
}
