// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite named by its texture (e.g. talrirex:guano_drip_fall); no atlas is stitched here. */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() { return name; }

    @Override
    public String toString() { return "TextureAtlasSprite{" + name + "}"; }
}
