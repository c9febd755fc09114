// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", null);
    private static final RenderType CUTOUT = new RenderType("cutout", null);
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped", null);
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType solid() { return SOLID; }
    public static RenderType cutout() { return CUTOUT; }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public String name() { return name; }

    public Optional<ResourceLocation> texture() { return Optional.ofNullable(texture); }

    @Override
    public boolean equals(Object o) {
        // Compares name and texture, so separate entityCutoutNoCull objects for one texture are
        // equal; Minecraft caches one instance per texture instead.
        return o instanceof RenderType other && name.equals(other.name) && texture().equals(other.texture());
    }

    @Override
    public int hashCode() { return name.hashCode() * 31 + (texture == null ? 0 : texture.hashCode()); }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
