package com.talrirex;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Medusa set down as a block. Its MedusaBlockEntity keeps the device, with its diamond,
 * charge, wave id and filter, and gives it back when the block goes.
 */
public class MedusaBlock extends Block implements EntityBlock {
    public MedusaBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MedusaBlockEntity(pos, state);
    }

    /**
     * Drawn only by MedusaBlockEntityRenderer, which shows the stored stack.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The placing stack is shrunk after this call, so a one-count copy is kept.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MedusaBlockEntity medusa) {
            medusa.setStoredStack(stack.copyWithCount(1));
        }
    }

    /**
     * The one path that gives the device back: whatever removes the block (a player, decay, an
     * explosion, a command) drops the stored stack. The block itself has no loot table.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MedusaBlockEntity medusa
                && !medusa.getStoredStack().isEmpty()) {
            Block.popResource(level, pos, medusa.getStoredStack().copy());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only an empty hand opens the screen; holding something keeps its own use.
        if (!player.getMainHandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        // With no Medusa in hand, the screen and its payloads work on the first one found within
        // 4 blocks.
        if (level.isClientSide()) {
            TalriRexClient.openMedusaScreen(InteractionHand.MAIN_HAND);
        }
        return InteractionResult.SUCCESS;
    }
}
