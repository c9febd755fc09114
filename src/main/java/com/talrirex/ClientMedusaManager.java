/*
 * Keeps the client's copy of active Medusa waves and advances them every client tick.
 * handleWaveSync replaces or removes entries by wave id. The tick handler grows each wave and
 * plays a passing sound once when the front crosses the local player. It also puts the petrified
 * effect on reached living entities before the server does, and drops a wave once it reports
 * finished. getActiveWaves exposes the same list the tick handler changes.
 */
package com.talrirex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@OnlyIn(Dist.CLIENT)
public class ClientMedusaManager {

    /**
     * Shared by the sync handler, the tick handler and readers of getActiveWaves. It holds at most
     * one entry per wave id, because the only add is preceded by removing that id.
     */
    private static final List<MedusaWaveData> CLIENT_WAVES = new ArrayList<>();

    public static void handleWaveSync(MedusaWaveSyncPayload payload) {
        if (payload.remove()) {
            CLIENT_WAVES.removeIf(w -> w.waveId.equals(payload.waveId()));
        } else {
            // Removing before adding means a repeated sync for the same id replaces the wave with
            // the new payload's values instead of adding a duplicate.
            CLIENT_WAVES.removeIf(w -> w.waveId.equals(payload.waveId()));
            CLIENT_WAVES.add(new MedusaWaveData(
                    payload.waveId(), payload.x(), payload.y(), payload.z(),
                    payload.maxRadius(), payload.totalTicks(), payload.targetFilter()
            ));
        }
    }

    public static List<MedusaWaveData> getActiveWaves() {
        // The live list is returned, not a copy, so its entries can change or disappear on the
        // next client tick.
        return CLIENT_WAVES;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Player player = Minecraft.getInstance().player;

        // An explicit iterator lets finished waves be removed inside the loop without a
        // ConcurrentModificationException.
        Iterator<MedusaWaveData> iterator = CLIENT_WAVES.iterator();
        while (iterator.hasNext()) {
            MedusaWaveData wave = iterator.next();
            // The radius is sampled with the same argument before and after the tick advance, so
            // the check below can tell whether the front crossed a given distance during this
            // tick.
            float previousRadius = wave.getCurrentRadius(0.0f);
            wave.currentTick++;
            float currentRadius = wave.getCurrentRadius(0.0f);

            // Audio Check
            if (player != null && !wave.passedLocalPlayer && wave.currentTick <= wave.totalTicks) {
                double distToCenter = player.position().distanceTo(new Vec3(wave.centerX, wave.centerY, wave.centerZ));
                // Fires only when the front passes the player this tick and the player is more
                // than 8 blocks from the centre. E.g. at distance 12, radii 10 then 13 trigger it,
                // while a player 5 blocks away never hears it.
                if (distToCenter > 8.0 && previousRadius < distToCenter && currentRadius >= distToCenter) {
                    wave.passedLocalPlayer = true;
                    player.level().playLocalSound(
                            player.getX(), player.getY(), player.getZ(),
                            TalriRex.MEDUSA_PASSING_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.0f, false
                    );
                }
            }

            // Client-side entity prediction loop
            if (wave.currentTick <= wave.totalTicks && Minecraft.getInstance().level != null) {
                for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
                    if (entity instanceof LivingEntity livingEntity) {
                        // Apply the petrified effect locally as soon as the wave reaches the entity
                        if (!livingEntity.hasEffect(TalriRex.PETRIFIED_EFFECT) &&
                                !wave.affectedEntities.contains(livingEntity.getUUID()) &&
                                MedusaWaveData.matchesTargetFilter(livingEntity, wave.targetFilter) &&
                                PetrificationHandler.canBePetrified(livingEntity)) {

                            double distToWave = livingEntity.position().distanceTo(new Vec3(wave.centerX, wave.centerY, wave.centerZ));
                            // Being inside the current radius counts as reached; entities further
                            // out are checked again on later ticks as the radius grows.
                            if (distToWave <= currentRadius) {
                                wave.affectedEntities.add(livingEntity.getUUID());
                                // The duration is infinite, so the predicted effect lasts until the
                                // server changes it.
                                livingEntity.addEffect(new MobEffectInstance(TalriRex.PETRIFIED_EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, true, true));
                            }
                        }
                    }
                }
            }

            if (wave.isFinished()) {
                iterator.remove();
            }
        }
    }
}
