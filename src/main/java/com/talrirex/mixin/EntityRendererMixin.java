package com.talrirex.mixin;

import com.talrirex.TalriRex;
import com.talrirex.GrayscaleTextureManager;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public class EntityRendererMixin {

    /**
     * Captures and modifies the entityYaw parameter (first float argument).
     * The render signature is: render(Entity, float entityYaw, float partialTick, PoseStack, MultiBufferSource, int)
     * So ordinal = 0 is entityYaw.
     * 
     * require = 0 allows this to fail gracefully if the signature changes.
     */
    @ModifyVariable(
            method = "render",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            require = 0
    )
    private float modifyEntityYaw(float entityYaw, Entity entity) {
        // Keep this check in step with modifyPartialTick so yaw and pose freeze together.
        if (entity instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            // Don't freeze rotation for mounted entities
            if (!living.isPassenger()) {
                // Returns the raw current yaw instead of the interpolated value, so the body does
                // not turn between ticks.
                return living.getYRot();
            }
        }
        return entityYaw;
    }

    /**
     * Captures and modifies the partialTick parameter (second float argument).
     * ordinal = 1 is partialTick.
     * 
     * require = 0 allows this to fail gracefully if the signature changes.
     */
    @ModifyVariable(
            method = "render",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1,
            require = 0
    )
    private float modifyPartialTick(float partialTick, Entity entity) {
        if (entity instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            // Don't freeze animation for mounted entities
            if (!living.isPassenger()) {
                // With zero, tick interpolation uses only the previous tick's values, so motion
                // and animation hold at that pose.
                return 0.0F;
            }
        }
        return partialTick;
    }

    /**
     * Inject at HEAD to enable petrified rendering mode.
     * 
     * require = 0 allows this to fail gracefully if the method signature changes.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void onRenderHead(Entity entity, float entityYaw, float partialTick,
                              PoseStack poseStack, MultiBufferSource buffer,
                              int packedLight, CallbackInfo ci) {
        // Pushes for any petrified entity, passengers included, so a mounted one still renders
        // grayscale while its yaw and animation keep moving.
        if (entity instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            GrayscaleTextureManager.pushPetrifiedRendering(true);
        }
    }

    /**
     * Inject at RETURN to disable petrified rendering mode.
     * 
     * require = 0 allows this to fail gracefully if the method signature changes.
     */
    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void onRenderReturn(Entity entity, float entityYaw, float partialTick,
                                PoseStack poseStack, MultiBufferSource buffer,
                                int packedLight, CallbackInfo ci) {
        // Must test the same condition as onRenderHead so each push there is matched by exactly
        // one pop here.
        if (entity instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            GrayscaleTextureManager.popPetrifiedRendering(true);
        }
    }
}
