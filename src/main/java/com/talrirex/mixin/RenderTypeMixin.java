package com.talrirex.mixin;

import com.talrirex.GrayscaleTextureManager;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * While a petrified entity renders (LivingEntityRendererMixin raises the depth), the entity render
 * types are built on the grayscale copy of their texture. The one-argument entityCutoutNoCull and
 * entityTranslucent hand on to the two-argument forms targeted here, so each texture is converted
 * once.
 */
@Mixin(RenderType.class)
public class RenderTypeMixin {

    @ModifyVariable(
            method = {
                    "entitySolid",
                    "entityCutout",
                    "entityCutoutNoCull(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;",
                    "entityTranslucent(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;",
                    "entityTranslucentCull"
            },
            at = @At("HEAD"),
            argsOnly = true
    )
    private static ResourceLocation grayscaleTexture(ResourceLocation texture) {
        return GrayscaleTextureManager.isPetrifiedRendering() ? GrayscaleTextureManager.getGrayscaleTexture(texture) : texture;
    }
}
