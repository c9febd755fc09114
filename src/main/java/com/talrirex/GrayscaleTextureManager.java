/*
 * Produces stone-tinted or cobblestone-tinted grayscale copies of textures for petrified
 * rendering, registers each copy with the client texture manager and caches the new location per
 * source. Two thread-local values steer it: a nesting counter reports whether petrified rendering
 * is active, and a flag picks the cobblestone variant at the moment getGrayscaleTexture runs.
 * getGrayscaleTexture reads the source pixels from one of three places, passes them through the
 * matching overlay routine and stores the result in that variant's cache. The two overlay images
 * and a 1x1 transparent texture are each created lazily on first use and kept in static fields.
 */
package com.talrirex;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.lwjgl.opengl.GL11;

/**
 * Builds grayscale stone- or cobblestone-tinted copies of textures, registers them under the
 * talrirex namespace and caches the result per source texture.
 */
public class GrayscaleTextureManager {

    /**
     * This is a per-thread nesting count rather than a boolean, so nested petrified renders
     * compose. For example, two pushes and one pop leave a depth of 1, and rendering still counts
     * as petrified.
     */
    private static final ThreadLocal<Integer> PETRIFIED_DEPTH = ThreadLocal.withInitial(() -> 0);
    public static boolean isPetrifiedRendering() {
        return PETRIFIED_DEPTH.get() > 0;
    }
    /**
     * Passing false does nothing, so callers can hand the same flag to push and to the matching
     * pop without checking it first.
     */
    public static void pushPetrifiedRendering(boolean petrified) {
        if (petrified) {
            PETRIFIED_DEPTH.set(PETRIFIED_DEPTH.get() + 1);
        }
    }
    public static void popPetrifiedRendering(boolean petrified) {
        if (petrified) {
            // The count is clamped at zero, so an extra pop cannot drive it negative and make a
            // later push still read as not petrified.
            PETRIFIED_DEPTH.set(Math.max(0, PETRIFIED_DEPTH.get() - 1));
        }
    }
    /**
     * This ThreadLocal subclass stores nothing itself. Its get and set forward to the depth
     * counter, so code using this field and code using push and pop share one state. set(TRUE)
     * pushes, while FALSE and null both pop.
     */
    public static final ThreadLocal<Boolean> IS_PETRIFIED_RENDERING = new ThreadLocal<Boolean>() {
        @Override
        public Boolean get() {
            return isPetrifiedRendering();
        }
        @Override
        public void set(Boolean value) {
            if (Boolean.TRUE.equals(value)) {
                pushPetrifiedRendering(true);
            } else {
                popPetrifiedRendering(true);
            }
        }
    };

    /**
     * The cache is keyed by source texture location. The stone and cobble caches are kept apart
     * because one source gets a different generated location under each prefix.
     */
    private static final Map<ResourceLocation, ResourceLocation> CACHE = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ResourceLocation> COBBLE_CACHE = new ConcurrentHashMap<>();
    /**
     * The flag is read once per getGrayscaleTexture call, so it must be set before that call. Once
     * a location is cached, changing the flag later does not alter it.
     */
    public static final ThreadLocal<Boolean> IS_COBBLESTONE_RENDERING = ThreadLocal.withInitial(() -> false);
    private static ResourceLocation TRANSPARENT_TEXTURE = null;

    public static ResourceLocation getTransparentTexture() {
        if (TRANSPARENT_TEXTURE == null) {
            Minecraft mc = Minecraft.getInstance();
            // The pixel value 0 clears every channel, alpha included, so the single pixel is fully
            // transparent.
            NativeImage nativeImage = new NativeImage(NativeImage.Format.RGBA, 1, 1, false);
            nativeImage.setPixelRGBA(0, 0, 0);
            DynamicTexture dt = new DynamicTexture(nativeImage);
            // Together with the null check above, this creates and registers the texture once;
            // later calls return the same location.
            TRANSPARENT_TEXTURE = ResourceLocation.fromNamespaceAndPath("talrirex", "transparent_pixel");
            mc.getTextureManager().register(TRANSPARENT_TEXTURE, dt);
        }
        return TRANSPARENT_TEXTURE;
    }

    public static ResourceLocation getGrayscaleTexture(ResourceLocation original) {
        // A null source returns null instead of throwing.
        if (original == null) return null;

        boolean isCobble = Boolean.TRUE.equals(IS_COBBLESTONE_RENDERING.get());
        Map<ResourceLocation, ResourceLocation> targetCache = isCobble ? COBBLE_CACHE : CACHE;

        // A cache hit returns the generated location without touching any image. The failure paths
        // below return the source unchanged and cache nothing, so a later call tries again.
        if (targetCache.containsKey(original)) {
            return targetCache.get(original);
        }

        Minecraft mc = Minecraft.getInstance();

        // 1. Try reading from ResourceManager directly
        Optional<Resource> resourceOpt = mc.getResourceManager().getResource(original);
        // The first source is the texture file in the loaded resources. It is decoded straight
        // into a new image, which the overlay then edits in place.
        if (resourceOpt.isPresent()) {
            try (InputStream stream = resourceOpt.get().open()) {
                NativeImage nativeImage = NativeImage.read(stream);
                if (isCobble) {
                    applyGrayscaleAndCobbleOverlay(nativeImage);
                } else {
                    applyGrayscaleAndStoneOverlay(nativeImage);
                }
                DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);
                String prefix = isCobble ? "cobble_grayscale_" : "grayscale_";
                // For example, minecraft:textures/entity/pig.png becomes
                // talrirex:grayscale_minecraft_textures_entity_pig_png.
                String pathClean = original.getNamespace() + "_" + original.getPath().replace('/', '_').replace('.', '_').replace(':', '_');
                ResourceLocation grayLoc = ResourceLocation.fromNamespaceAndPath("talrirex", prefix + pathClean);
                mc.getTextureManager().register(grayLoc, dynamicTexture);
                targetCache.put(original, grayLoc);
                return grayLoc;
            } catch (Exception e) {
                TalriRex.LOGGER.error("Failed to generate grayscale texture for " + original, e);
                return original;
            }
        }

        // 2. Fallback: copy the pixels of an already registered DynamicTexture
        AbstractTexture existing = mc.getTextureManager().getTexture(original);
        // The second source is a registered DynamicTexture that has no file. Its pixels are copied
        // into a new image first, so the overlay leaves the registered texture untouched.
        if (existing instanceof DynamicTexture dt && dt.getPixels() != null) {
            try {
                NativeImage src = dt.getPixels();
                int width = src.getWidth();
                int height = src.getHeight();
                NativeImage nativeImage = new NativeImage(src.format(), width, height, false);
                nativeImage.copyFrom(src);

                if (isCobble) {
                    applyGrayscaleAndCobbleOverlay(nativeImage);
                } else {
                    applyGrayscaleAndStoneOverlay(nativeImage);
                }
                DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);
                String prefix = isCobble ? "cobble_grayscale_" : "grayscale_";
                String pathClean = original.getNamespace() + "_" + original.getPath().replace('/', '_').replace('.', '_').replace(':', '_');
                ResourceLocation grayLoc = ResourceLocation.fromNamespaceAndPath("talrirex", prefix + pathClean);
                mc.getTextureManager().register(grayLoc, dynamicTexture);
                targetCache.put(original, grayLoc);
                return grayLoc;
            } catch (Exception e) {
                TalriRex.LOGGER.error("Failed to generate grayscale dynamic texture for " + original, e);
                return original;
            }
        } else if (existing != null && existing.getId() != -1) {
            // 3. Fallback: download texture from GPU via OpenGL
            try {
                // Binding makes this the current 2D texture, so the size queries and the download
                // below read its level 0.
                existing.bind();
                int width = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
                int height = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
                // A zero or negative size means the query gave nothing usable, and the 8192 cap
                // bounds the allocation. In either case the source is returned and nothing is
                // cached.
                if (width <= 0 || height <= 0 || width > 8192 || height > 8192) {
                    return original;
                }
                NativeImage nativeImage = new NativeImage(NativeImage.Format.RGBA, width, height, false);
                nativeImage.downloadTexture(0, false);

                if (isCobble) {
                    applyGrayscaleAndCobbleOverlay(nativeImage);
                } else {
                    applyGrayscaleAndStoneOverlay(nativeImage);
                }
                DynamicTexture dynamicTexture = new DynamicTexture(nativeImage);
                String prefix = isCobble ? "cobble_grayscale_" : "grayscale_";
                String pathClean = original.getNamespace() + "_" + original.getPath().replace('/', '_').replace('.', '_').replace(':', '_');
                ResourceLocation grayLoc = ResourceLocation.fromNamespaceAndPath("talrirex", prefix + pathClean);
                mc.getTextureManager().register(grayLoc, dynamicTexture);
                targetCache.put(original, grayLoc);
                return grayLoc;
            } catch (Exception e) {
                TalriRex.LOGGER.error("Failed to download GPU texture for " + original, e);
                return original;
            }
        }

        // This is reached when no resource exists and the texture manager holds no usable texture,
        // so the source is returned as is.
        return original;
    }

    /**
     * Each overlay image is loaded once and reused for every generated texture. If loading fails,
     * the field stays null and the next call retries; until then the overlay is skipped, which
     * leaves plain gray.
     */
    private static NativeImage STONE_IMAGE = null;
    private static NativeImage COBBLE_IMAGE = null;

    private static NativeImage getStoneImage() {
        if (STONE_IMAGE == null) {
            try {
                Minecraft mc = Minecraft.getInstance();
                // This reads the vanilla stone block texture from the minecraft namespace.
                Optional<Resource> res = mc.getResourceManager().getResource(ResourceLocation.withDefaultNamespace("textures/block/stone.png"));
                if (res.isPresent()) {
                    try (InputStream in = res.get().open()) {
                        STONE_IMAGE = NativeImage.read(in);
                    }
                }
            } catch (Exception e) {
                TalriRex.LOGGER.error("Failed to load stone overlay texture", e);
            }
        }
        return STONE_IMAGE;
    }

    /**
     * This follows the same lazy load and retry pattern as getStoneImage, using the vanilla
     * cobblestone texture.
     */
    private static NativeImage getCobblestoneImage() {
        if (COBBLE_IMAGE == null) {
            try {
                Minecraft mc = Minecraft.getInstance();
                Optional<Resource> res = mc.getResourceManager().getResource(ResourceLocation.withDefaultNamespace("textures/block/cobblestone.png"));
                if (res.isPresent()) {
                    try (InputStream in = res.get().open()) {
                        COBBLE_IMAGE = NativeImage.read(in);
                    }
                }
            } catch (Exception e) {
                TalriRex.LOGGER.error("Failed to load cobblestone overlay texture", e);
            }
        }
        return COBBLE_IMAGE;
    }

    /**
     * The image is edited in place. Pixels with alpha 10 or less stay untouched. Every other pixel
     * becomes an opaque luminance gray blended with the stone pixel at the same position, which is
     * wrapped by modulo so the stone tiles across larger textures.
     */
    private static void applyGrayscaleAndStoneOverlay(NativeImage nativeImage) {
        int width = nativeImage.getWidth();
        int height = nativeImage.getHeight();
        NativeImage stone = getStoneImage();
        int stoneW = stone != null ? stone.getWidth() : 0;
        int stoneH = stone != null ? stone.getHeight() : 0;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // getPixelRGBA packs alpha, blue, green and red from the high byte to the low
                // byte. That is why red comes from the low byte and blue from bits 16 to 23.
                int rgba = nativeImage.getPixelRGBA(x, y);
                int alpha = (rgba >> 24) & 0xFF;
                if (alpha > 10) {
                    int blue = (rgba >> 16) & 0xFF;
                    int green = (rgba >> 8) & 0xFF;
                    int red = rgba & 0xFF;
                    // This is a weighted luminance. For a pure red pixel (255, 0, 0) it gives
                    // (int) 76.245 = 76.
                    int gray = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
                    int finalR = gray;
                    int finalG = gray;
                    int finalB = gray;

                    // When the overlay failed to load, this step is skipped and the pixel stays
                    // plain gray. For example, gray 76 with a stone channel of 125 gives 76 × 0.60
                    // + 125 × 0.40 = 95.6, truncated to 95. The two weights sum to 1, so each
                    // channel stays within 0 to 255.
                    if (stone != null && stoneW > 0 && stoneH > 0) {
                        // With modulo tiling and a 16-pixel-wide overlay, texture column 37 reads
                        // overlay column 5.
                        int sRgba = stone.getPixelRGBA(x % stoneW, y % stoneH);
                        int sBlue = (sRgba >> 16) & 0xFF;
                        int sGreen = (sRgba >> 8) & 0xFF;
                        int sRed = sRgba & 0xFF;

                        // 40% stone overlay over 60% grayscale base
                        finalR = (int) (gray * 0.60f + sRed * 0.40f);
                        finalG = (int) (gray * 0.60f + sGreen * 0.40f);
                        finalB = (int) (gray * 0.60f + sBlue * 0.40f);
                    }

                    // Alpha is forced to 255, so partly transparent pixels above the threshold
                    // come out opaque. The channels are packed back in the same alpha, blue,
                    // green, red order.
                    int newRgba = 0xFF000000 | (finalB << 16) | (finalG << 8) | finalR;
                    nativeImage.setPixelRGBA(x, y, newRgba);
                }
            }
        }
    }

    /**
     * This is the same pass as the stone variant, but tiled with the cobblestone texture and
     * weighted more toward the overlay.
     */
    private static void applyGrayscaleAndCobbleOverlay(NativeImage nativeImage) {
        int width = nativeImage.getWidth();
        int height = nativeImage.getHeight();
        NativeImage cobble = getCobblestoneImage();
        int cobbleW = cobble != null ? cobble.getWidth() : 0;
        int cobbleH = cobble != null ? cobble.getHeight() : 0;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int rgba = nativeImage.getPixelRGBA(x, y);
                int alpha = (rgba >> 24) & 0xFF;
                if (alpha > 10) {
                    int blue = (rgba >> 16) & 0xFF;
                    int green = (rgba >> 8) & 0xFF;
                    int red = rgba & 0xFF;
                    int gray = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
                    int finalR = gray;
                    int finalG = gray;
                    int finalB = gray;

                    // For example, gray 76 with a cobble channel of 100 gives 34.2 + 55.0 = 89.2,
                    // truncated to 89.
                    if (cobble != null && cobbleW > 0 && cobbleH > 0) {
                        int cRgba = cobble.getPixelRGBA(x % cobbleW, y % cobbleH);
                        int cBlue = (cRgba >> 16) & 0xFF;
                        int cGreen = (cRgba >> 8) & 0xFF;
                        int cRed = cRgba & 0xFF;

                        // 45% gray base over 55% cobble overlay
                        finalR = (int) (gray * 0.45f + cRed * 0.55f);
                        finalG = (int) (gray * 0.45f + cGreen * 0.55f);
                        finalB = (int) (gray * 0.45f + cBlue * 0.55f);
                    }

                    int newRgba = 0xFF000000 | (finalB << 16) | (finalG << 8) | finalR;
                    nativeImage.setPixelRGBA(x, y, newRgba);
                }
            }
        }
    }
}
