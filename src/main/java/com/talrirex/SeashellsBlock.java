package com.talrirex;

import net.minecraft.world.level.block.Block;

/**
 * A decorative block; the client draws it cut out.
 */
public class SeashellsBlock extends Block {
    public SeashellsBlock(Properties properties) {
        super(properties);
    }
}
