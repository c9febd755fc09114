// Stand-in for Minecraft's net.minecraft.world.entity.monster.Witch.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Witch extends Monster {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed; Minecraft reads the max-health attribute.
     */
    @Override
    public float getMaxHealth() { return 26.0F; }
}
