/*
 * Turns one calcium oxide into one calcium hydroxide when it meets water. use() reacts when the
 * player looks at water, with fluids included in the ray, or stands in water or rain. useOn()
 * reacts on a clicked water block or on a water cauldron that still holds water. Both paths
 * convert only on the server and play an extinguish sound at the reaction spot. They then either
 * replace a single-item stack or shrink a larger one and give the product to the inventory,
 * dropping it when there is no room.
 */
package com.talrirex;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class CalciumOxideItem extends Item {

    public CalciumOxideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // 1. Check Targeting Water (Open Air)
        // We use ClipContext.Fluid.ANY to ensure we can target water.
        BlockHitResult hitResult = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);

        // A block hit alone is not enough: the fluid at the hit position must be water, so a ray
        // that stops on plain stone fails here.
        boolean isLookingAtWater = hitResult.getType() == HitResult.Type.BLOCK &&
                level.getFluidState(hitResult.getBlockPos()).is(Fluids.WATER);

        // 2. Check Standing in Water or Rain
        // If player.isInWater() is true, they are touching water.
        // If isRainingAt is true, they are getting wet.
        boolean isInWaterOrRain = player.isInWater() || level.isRainingAt(player.blockPosition());

        // Check if we should activate the slaking reaction
        if (isLookingAtWater || isInWaterOrRain) {
            // The client returns success without touching the stack; only the server plays the
            // sound and converts the item.
            if (!level.isClientSide()) {
                // The sound goes to the water that was looked at; when the trigger was water or
                // rain around the player, it goes to the player's own block.
                BlockPos pos = isLookingAtWater ? hitResult.getBlockPos() : player.blockPosition();

                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8F, 1.2F);

                ItemStack createdByproduct = new ItemStack(TalriRex.CALCIUM_HYDROXIDE.get());

                // With one item, the returned stack replaces the held one, so the hydroxide takes
                // the slot directly. With more, e.g. a stack of 5, 4 oxide remain in hand and 1
                // hydroxide goes to the inventory.
                if (itemstack.getCount() == 1) {
                    return InteractionResultHolder.success(createdByproduct);
                } else {
                    itemstack.shrink(1);
                    // When add() reports no room, the hydroxide is dropped at the player instead
                    // of being lost.
                    if (!player.getInventory().add(createdByproduct)) {
                        player.drop(createdByproduct, false);
                    }
                    return InteractionResultHolder.success(itemstack);
                }
            }
            return InteractionResultHolder.success(itemstack);
        }

        return InteractionResultHolder.pass(itemstack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState clickedState = level.getBlockState(pos);
        Player player = context.getPlayer();

        // Without a player there is no hand or inventory to update, so clicks that come without
        // one are passed on.
        if (player == null) return InteractionResult.PASS;

        // We use BlockState check specifically for the water block, targeted directly.
        boolean isWater = clickedState.is(Blocks.WATER) || level.getFluidState(pos).is(Fluids.WATER);
        // The level must be above zero, so a cauldron state reading zero never reacts.
        boolean isWaterCauldron = clickedState.is(Blocks.WATER_CAULDRON) && clickedState.getValue(LayeredCauldronBlock.LEVEL) > 0;

        if (isWater || isWaterCauldron) {
            if (!level.isClientSide()) {
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8F, 1.2F);

                if (isWaterCauldron) {
                    // Each reaction uses up one fill level of the cauldron; open water is never
                    // consumed.
                    LayeredCauldronBlock.lowerFillLevel(clickedState, level, pos);
                }

                ItemStack itemstack = context.getItemInHand();
                ItemStack createdByproduct = new ItemStack(TalriRex.CALCIUM_HYDROXIDE.get());

                if (itemstack.getCount() == 1) {
                    // useOn returns no stack, so in the single-item case the hand contents are
                    // swapped directly.
                    player.setItemInHand(context.getHand(), createdByproduct);
                } else {
                    itemstack.shrink(1);
                    if (!player.getInventory().add(createdByproduct)) {
                        player.drop(createdByproduct, false);
                    }
                }
            }
            // sidedSuccess marks the click as handled on both sides, so it does not fall through
            // to other interactions.
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        return InteractionResult.PASS;
    }
}
