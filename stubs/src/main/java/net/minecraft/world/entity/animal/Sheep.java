// Stand-in for Minecraft's net.minecraft.world.entity.animal.Sheep.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft takes this from the max-health attribute, also 8.
     */
    @Override
    public float getMaxHealth() { return 8.0F; }
}
