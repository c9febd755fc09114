// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean source;

    /**
     * Amount and source are stored as given; Minecraft derives both from the fluid's state.
     */
    public FluidState(Fluid fluid, int amount, boolean source) { this.fluid = fluid; this.amount = amount; this.source = source; }

    public boolean is(Fluid f) { return fluid == f; }
    public boolean is(TagKey<Fluid> tag) { return fluid.builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Fluid> f) { return f.value() == fluid; }
    public boolean isSource() { return source; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }

    @Override public String toString() { return fluid + "{amount=" + amount + "}"; }
}
