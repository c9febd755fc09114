// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = new MemoryModuleType<>("hurt_by_entity");
    public static final MemoryModuleType<LivingEntity> ANGRY_AT = new MemoryModuleType<>("angry_at");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    /**
     * Built from the constructor name, not looked up in a registry as in Minecraft.
     */
    @Override
    public String toString() { return "minecraft:" + name; }
}
