// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget) {
        super(entity);

        this.newTarget = originalTarget;
    }

    /**
     * Unlike NeoForge, this has no setter, so listeners can't retarget.
     */
    public LivingEntity getNewAboutToBeSetTarget() { return newTarget; }
}
