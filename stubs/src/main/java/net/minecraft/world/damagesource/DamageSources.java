// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = of("generic", null, null);
    private final DamageSource genericKill = of("genericKill", null, null);
    private final DamageSource fall = of("fall", null, null);
    private final DamageSource magic = of("magic", null, null);
    private final DamageSource drown = of("drown", null, null);

    private static DamageSource of(String msgId, Entity direct, Entity causing) {
        // Every type here has exhaustion 0.1; the game's fall, drown and generic-kill types have
        // none.
        return new DamageSource(Holder.direct(new DamageType(msgId, 0.1F)), direct, causing);
    }

    public DamageSource genericKill() { return genericKill; }
    public DamageSource fall() { return fall; }
    public DamageSource drown() { return drown; }
    public DamageSource playerAttack(Player player) { return of("player", player, player); }
}
