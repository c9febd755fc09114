// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final Supplier<FlowingFluid> source, flowing;
    private final Supplier<BlockState> block;

    FlowingFluid(boolean isSource, Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<BlockState> block) {
        super(isSource ? 8 : 7, isSource);
        this.source = source; this.flowing = flowing; this.block = block;
    }

    /**
     * The falling flag is ignored here; Minecraft sets it on the returned source state.
     */
    public FluidState getSource(boolean falling) { return source.get().defaultFluidState(); }
    @Override protected BlockState createLegacyBlock(FluidState state) { return block.get(); }
}
