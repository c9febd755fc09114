// Stand-in for Minecraft's net.minecraft.world.level.block.LiquidBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties.noCollission().replaceable().liquid());
        this.fluid = fluid;
    }

    /**
     * Level is ignored: always a source, unlike Minecraft's flowing states.
     */
    @Override protected FluidState getFluidState(BlockState state) { return fluid.getSource(false); }
}
