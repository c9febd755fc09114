/*
 * A hold-to-use item. use starts a 16-tick hold with the brush animation, and onUseTick sprays
 * splash particles on the client while the item is held. When the hold completes, finishUsingItem
 * (server side) plays a splash, sends a burst of particles and removes every effect from the user.
 * It then turns one soapy soap back into dry soap.
 */
package com.talrirex;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Soapy Soap: right-hold for ~0.8s to cleanse all effects, including petrification.
 */
public class SoapSoapyItem extends Item {

    public SoapSoapyItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 16; // 16 ticks = ~0.8s
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BRUSH; // brush-like scrubbing motion
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Starting the hold does nothing by itself; effects are cleared only in finishUsingItem,
        // after the full duration.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        // Particles appear on ticks whose remaining count is a multiple of 3. They are scattered
        // up to 0.3 blocks either side of the user, one block up, drifting slightly upward.
        if (level.isClientSide() && remainingUseDuration % 3 == 0) {
            level.addParticle(
                    net.minecraft.core.particles.ParticleTypes.SPLASH,
                    livingEntity.getX() + (level.random.nextDouble() - 0.5D) * 0.6D,
                    livingEntity.getY() + 1.0D,
                    livingEntity.getZ() + (level.random.nextDouble() - 0.5D) * 0.6D,
                    0.0D, 0.05D, 0.0D
            );
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide()) {
            level.playSound(null,
                    entity.getX(), entity.getY(), entity.getZ(),
                    net.minecraft.sounds.SoundEvents.GENERIC_SPLASH,
                    net.minecraft.sounds.SoundSource.PLAYERS,
                    1.0F, 1.2F
            );
            if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                // One burst of 25 particles, spread 0.4 by 0.5 by 0.4 around chest height, at
                // speed 0.15.
                serverLevel.sendParticles(
                        net.minecraft.core.particles.ParticleTypes.SPLASH,
                        entity.getX(), entity.getY() + 1.0D, entity.getZ(),
                        25, 0.4D, 0.5D, 0.4D, 0.15D
                );
            }
            // This clears every active effect, petrification included, and only on the server.
            entity.removeAllEffects();
        }

        ItemStack dryStack = new ItemStack(TalriRex.SOAP_DRY.get());
        // A non-creative player always gets one dry soap back: either it replaces a single item,
        // or one soapy is removed and the dry one goes to the inventory or is dropped.
        if (entity instanceof Player player && !player.getAbilities().instabuild) {
            if (stack.getCount() == 1) {
                return dryStack;
            } else {
                stack.shrink(1);
                if (!player.getInventory().add(dryStack)) {
                    player.drop(dryStack, false);
                }
                return stack;
            }
        }
        // For creative players and non-players, a single item still becomes dry soap, but a larger
        // stack is returned unchanged and no dry soap is added.
        return stack.getCount() == 1 ? dryStack : stack;
    }
}
