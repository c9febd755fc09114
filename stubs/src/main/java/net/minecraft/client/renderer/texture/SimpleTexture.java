// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SimpleTexture.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;

    /**
     * Only the location is kept and no image is ever read, unlike Minecraft's SimpleTexture, which
     * reads it from resources when loaded.
     */
    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }
}
