/*
 * Turns one dry soap into a soapy soap when it is used with water at hand. use covers clicks into
 * the air: it ray-traces through fluids and also accepts a player standing in water or rain. useOn
 * covers clicks on a water block or a filled water cauldron, and drains one cauldron level. Both
 * paths convert only on the server and play a fill sound. They either replace a single-item stack
 * or split one item off into the inventory, dropping the new item when the inventory is full.
 */
package com.talrirex;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Dry Soap: use while pointing at water, standing in water or in rain to convert to Soapy Soap.
 */
public class SoapDryItem extends Item {

    public SoapDryItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Fluid.ANY makes the ray stop at fluid surfaces, so aiming at open water hits the water
        // itself and not the block beneath it.
        BlockHitResult hitResult = getPlayerPOVHitResult(level, player, net.minecraft.world.level.ClipContext.Fluid.ANY);

        boolean touchingWater = false;
        if (hitResult.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            if (level.getFluidState(hitResult.getBlockPos()).is(Fluids.WATER)) {
                touchingWater = true;
            }
        }

        // Rain counts only when it is raining at the player's own block position.
        boolean standingInWater = player.isInWater() || level.isRainingAt(player.blockPosition());

        if (touchingWater || standingInWater) {
            if (!level.isClientSide()) {
                // The sound plays at the aimed water when there is one, otherwise at the player.
                BlockPos soundPos = touchingWater ? hitResult.getBlockPos() : player.blockPosition();
                level.playSound(null, soundPos, net.minecraft.sounds.SoundEvents.BUCKET_FILL, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.2F);

                ItemStack soapyStack = new ItemStack(TalriRex.SOAP_SOAPY.get());
                // A single item is replaced by the returned stack. Larger stacks lose one and the
                // soapy item is added separately: 4 dry become 3 dry plus 1 soapy.
                if (stack.getCount() == 1) {
                    return InteractionResultHolder.success(soapyStack);
                } else {
                    stack.shrink(1);
                    if (!player.getInventory().add(soapyStack)) {
                        player.drop(soapyStack, false);
                    }
                    return InteractionResultHolder.success(stack);
                }
            }
            // The client returns the unchanged stack; the items actually change only in the server
            // branch above.
            return InteractionResultHolder.success(stack);
        }
        // PASS when no water is found, so the use has no effect.
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.core.BlockPos pos = context.getClickedPos();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        net.minecraft.world.entity.player.Player player = context.getPlayer();

        // Conversion writes into the player's hand and inventory, so a use without a player
        // passes.
        if (player == null) return InteractionResult.PASS;

        // Fluid state is checked too, so any block whose fluid is water counts, not just a plain
        // water block.
        boolean isWater = state.is(Blocks.WATER) || level.getFluidState(pos).is(Fluids.WATER);
        // A water cauldron counts only while its level is above zero.
        boolean isWaterCauldron = state.is(Blocks.WATER_CAULDRON) && state.getValue(net.minecraft.world.level.block.LayeredCauldronBlock.LEVEL) > 0;

        if (isWater || isWaterCauldron) {
            if (!level.isClientSide()) {
                level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BUCKET_FILL, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.2F);

                if (isWaterCauldron) {
                    // Each conversion drains one layer, for example level 3 to level 2.
                    net.minecraft.world.level.block.LayeredCauldronBlock.lowerFillLevel(state, level, pos);
                }

                ItemStack stack = context.getItemInHand();
                ItemStack soapyStack = new ItemStack(TalriRex.SOAP_SOAPY.get());
                if (stack.getCount() == 1) {
                    // useOn returns no stack, so a single item is replaced directly in the hand
                    // used.
                    player.setItemInHand(context.getHand(), soapyStack);
                } else {
                    stack.shrink(1);
                    if (!player.getInventory().add(soapyStack)) {
                        player.drop(soapyStack, false);
                    }
                }
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        return InteractionResult.PASS;
    }
}
