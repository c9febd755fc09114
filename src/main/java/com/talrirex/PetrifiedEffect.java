package com.talrirex;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Carries no behaviour of its own; it only sets the harmful category and gray colour.
 */
public class PetrifiedEffect extends MobEffect {
    public PetrifiedEffect() {
        // Harmful effect with a gray colour
        super(MobEffectCategory.HARMFUL, 0x888888);
    }
}
