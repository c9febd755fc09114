// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture.
package net.minecraft.client.renderer.texture;

/** A texture without GL: its GL id stays -1 and bind() does nothing until a GL context exists. */
public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    public int getId() { return id; }

    public void bind() {}

    public void releaseId() { id = -1; }

    @Override
    public void close() {}
}
