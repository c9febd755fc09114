package com.talrirex.mixin;

import com.talrirex.TalriRex;
import com.talrirex.GrayscaleTextureManager;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * LivingEntityRenderer.render draws the model and its layers before it calls EntityRenderer.render,
 * so EntityRendererMixin's push comes too late for them. This raises the petrified depth for the
 * whole living render (RenderTypeMixin then grays every entity texture asked for), and picks the
 * cobblestone tint for a cracked statue. The nested push in EntityRenderer.render just counts. The
 * body's partial tick is held here too, as EntityRendererMixin holds it for the name tag.
 */
@Mixin(LivingEntityRenderer.class)
public class LivingEntityRendererMixin {
    private static final String RENDER = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V";

    @Inject(method = RENDER, at = @At("HEAD"))
    private void onRenderHead(LivingEntity entity, float entityYaw, float partialTick,
                              PoseStack poseStack, MultiBufferSource buffer,
                              int packedLight, CallbackInfo ci) {
        if (entity.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            GrayscaleTextureManager.pushPetrifiedRendering(true);
            GrayscaleTextureManager.IS_COBBLESTONE_RENDERING.set(entity.getPersistentData().getBoolean("medusa_cobble_statue"));
        }
    }

    @ModifyVariable(method = RENDER, at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float modifyPartialTick(float partialTick, LivingEntity entity) {
        // The same hold as EntityRendererMixin.modifyPartialTick: a mounted statue keeps moving.
        return entity.hasEffect(TalriRex.PETRIFIED_EFFECT) && !entity.isPassenger() ? 0.0F : partialTick;
    }

    @Inject(method = RENDER, at = @At("RETURN"))
    private void onRenderReturn(LivingEntity entity, float entityYaw, float partialTick,
                                PoseStack poseStack, MultiBufferSource buffer,
                                int packedLight, CallbackInfo ci) {
        // Same test as at HEAD, so each push is matched by one pop.
        if (entity.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            GrayscaleTextureManager.popPetrifiedRendering(true);
            GrayscaleTextureManager.IS_COBBLESTONE_RENDERING.set(false);
        }
    }
}
