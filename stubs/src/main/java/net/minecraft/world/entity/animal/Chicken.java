// Stand-in for Minecraft's net.minecraft.world.entity.animal.Chicken.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public float flap, flapSpeed, oFlapSpeed, oFlap;
    public float flapping = 1.0F;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() { return 4.0F; }

    /**
     * Lays no eggs, unlike Minecraft's Chicken, which drops one on a timer.
     */
    @Override
    public void tick() {
        super.tick();
        oFlap = flap;
        oFlapSpeed = flapSpeed;
        flapSpeed = Math.max(0.0F, Math.min(1.0F, flapSpeed + (onGround() ? -0.3F : 1.2F)));
        flap += flapping * 2.0F * flapSpeed;
    }
}
