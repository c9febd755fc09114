/*
 * Holds the state of one expanding wave: centre, maximum radius, length in ticks, target filter
 * and a tick counter that callers advance. The radius grows linearly from zero to its maximum over
 * totalTicks. The wave counts as finished 20 ticks after that. matchesTargetFilter is a static
 * test of a living entity against a comma-separated filter, used to pick which entities a wave
 * applies to.
 */
package com.talrirex;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

public class MedusaWaveData {
    public final UUID waveId;
    public final double centerX;
    public final double centerY;
    public final double centerZ;
    public final float maxRadius;
    public final int totalTicks;
    public final String targetFilter;
    /**
     * Starts at zero and is public; nothing in this class advances it.
     */
    public int currentTick;
    public boolean passedLocalPlayer = false;
    public boolean isMassEvent = false;
    public String dimension = "minecraft:overworld";

    // Entities already affected by this wave
    public final Set<UUID> affectedEntities = new HashSet<>();

    public MedusaWaveData(UUID waveId, double x, double y, double z, float maxRadius, int totalTicks, String targetFilter) {
        this.waveId = waveId;
        this.centerX = x;
        this.centerY = y;
        this.centerZ = z;
        this.maxRadius = maxRadius;
        this.totalTicks = totalTicks;
        // A null or blank filter becomes the humans tag, and any other filter is stored trimmed.
        this.targetFilter = (targetFilter == null || targetFilter.trim().isEmpty()) ? "#talrirex:humans" : targetFilter.trim();
        this.currentTick = 0;
    }

    public MedusaWaveData(UUID waveId, double x, double y, double z, float maxRadius, int totalTicks) {
        this(waveId, x, y, z, maxRadius, totalTicks, "#talrirex:humans");
    }

    public float getCurrentRadius(float partialTick) {
        // With totalTicks 40, currentTick 10 and partialTick 0.5, progress is 10.5/40 = 0.2625.
        // The clamp keeps the radius at maxRadius through the 20-tick tail before isFinished.
        float progress = Math.min(1.0f, (currentTick + partialTick) / totalTicks);
        return maxRadius * progress;
    }

    public boolean isFinished() {
        // Finished 20 ticks after the radius has reached its maximum
        return currentTick >= totalTicks + 20;
    }

    public static boolean matchesTargetFilter(LivingEntity living, String filter) {
        // A null or blank filter matches every entity, and so do the wildcard words below.
        if (filter == null || filter.trim().isEmpty()) return true;
        String f = filter.trim();
        if (f.equals("*") || f.equalsIgnoreCase("all") || f.equalsIgnoreCase("everything")) return true;

        // Parts are alternatives, so any match returns true. For example, "zombie, #skeletons"
        // matches the minecraft:zombie type or anything in the minecraft:skeletons tag. Empty
        // parts from ",," are skipped.
        String[] parts = f.split(",");
        for (String part : parts) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            if (p.equals("*") || p.equalsIgnoreCase("all") || p.equalsIgnoreCase("everything")) return true;

            // The humans alias matches players, villagers and witches by class. It also matches
            // any type whose lowercase id contains one of the listed substrings.
            if (p.equalsIgnoreCase("Humans") || p.equalsIgnoreCase("#talrirex:humans") || p.equalsIgnoreCase("#humans")) {
                if (living instanceof Player) return true;
                if (living instanceof AbstractVillager) return true;
                if (living instanceof Witch) return true;
                
                String typeId = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType()).toString().toLowerCase();
                if (typeId.contains("pillager") || typeId.contains("vindicator") || typeId.contains("evoker") ||
                    typeId.contains("illusioner") || typeId.contains("ravager") || typeId.contains("villager") || 
                    typeId.contains("witch") || typeId.contains("human")) return true;
                continue;
            }

            if (p.startsWith("#")) {
                String tagName = p.substring(1);
                // A tag without a namespace gets "minecraft:". A name that fails to parse is
                // ignored, and the next part is tried.
                if (!tagName.contains(":")) tagName = "minecraft:" + tagName;
                try {
                    TagKey<EntityType<?>> tagKey = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(tagName));
                    if (living.getType().is(tagKey)) return true;
                } catch (Exception e) {}
                continue;
            }

            String entityId = p;
            if (!entityId.contains(":")) entityId = "minecraft:" + entityId;
            // A plain id defaults to the minecraft namespace and is compared with the registry key
            // ignoring case.
            if (BuiltInRegistries.ENTITY_TYPE.getKey(living.getType()).toString().equalsIgnoreCase(entityId)) return true;
        }
        return false;
    }
}
