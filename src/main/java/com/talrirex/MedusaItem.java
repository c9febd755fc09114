package com.talrirex;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The Medusa device. Used on a block it is set down as a MedusaBlock; used in the air it opens
 * the configuration screen for that hand.
 */
public class MedusaItem extends BlockItem {
    public MedusaItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            TalriRexClient.openMedusaScreen(hand);
        }
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
