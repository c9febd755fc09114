// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockState;

/** Water or lava: a source form and a flowing form, paired; no spreading here. */
public class FlowingFluid extends Fluid {
    private final Supplier<FlowingFluid> source, flowing;
    private final Supplier<BlockState> block;

    FlowingFluid(boolean isSource, Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<BlockState> block) {
        super(isSource ? 8 : 7, isSource);
        this.source = source; this.flowing = flowing; this.block = block;
    }

    public Fluid getSource() { return source.get(); }
    public Fluid getFlowing() { return flowing.get(); }
    public FluidState getSource(boolean falling) { return source.get().defaultFluidState(); }
    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(flowing.get(), amount, false); }
    @Override public boolean isSame(Fluid other) { return other == source.get() || other == flowing.get(); }
    @Override protected BlockState createLegacyBlock(FluidState state) { return block.get(); }
}
