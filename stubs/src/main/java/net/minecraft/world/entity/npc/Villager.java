// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager (villager data kept as plain ids).
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private String profession = "minecraft:none";
    private String villagerType = "minecraft:plains";
    private int villagerLevel = 1;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only villager data is saved here; Minecraft's Villager also saves trade offers, gossips,
        // food level and experience.
        CompoundTag data = new CompoundTag();
        data.putString("profession", profession);
        data.putString("type", villagerType);
        data.putInt("level", villagerLevel);
        tag.put("VillagerData", data);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("VillagerData", 10)) {
            CompoundTag data = tag.getCompound("VillagerData");
            profession = data.getString("profession");
            villagerType = data.getString("type");
            villagerLevel = data.getInt("level");
        }
    }
}
