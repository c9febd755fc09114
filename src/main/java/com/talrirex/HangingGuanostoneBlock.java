package com.talrirex;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hangs under guanostone and drips. A statue below it revives over time (PetrificationHandler).
 */
public class HangingGuanostoneBlock extends Block {
    public HangingGuanostoneBlock(Properties properties) {
        super(properties);
    }

    /**
     * Client only. About one call in eight lets a drop fall from near the tip, just below the
     * block.
     */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (random.nextInt(8) == 0) {
            double x = pos.getX() + 0.35 + random.nextDouble() * 0.3;
            double z = pos.getZ() + 0.35 + random.nextDouble() * 0.3;
            level.addParticle(TalriRex.GUANO_DRIP_FALL.get(), x, pos.getY() - 0.05, z, 0.0, 0.0, 0.0);
        }
    }
}
