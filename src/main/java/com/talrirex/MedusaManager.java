/*
 * Runs petrification waves on the server: an activation is queued with a delay in ticks, and when
 * it comes due it finds the medusa item or block it refers to and charges durability. It then
 * starts an expanding wave that petrifies matching living entities within its growing radius. Each
 * server tick counts down the queued activations, advances the active waves, and keeps petrified
 * entities frozen or releases them once the effect ends. A one-time mass event is timed through
 * saved overworld data and can be fired or cancelled directly. The two static lists hold all
 * queued and running work and are read and changed only from these static methods.
 */
package com.talrirex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MedusaManager {
    /**
     * Activations waiting for their delay to run out; each is removed from this list on the tick
     * it fires, whether or not a wave actually starts.
     */
    private static final List<PendingActivation> PENDING = new ArrayList<>();
    /**
     * Waves currently expanding or finishing; entries are removed once the wave reports finished
     * or when the mass event is stopped.
     */
    private static final List<MedusaWaveData> ACTIVE = new ArrayList<>();

    // --- LOGIC: Activation Queueing ---
    public static void queueActivation(net.minecraft.world.entity.player.Player player, String waveId, int radius, int delaySeconds, String targetFilter) {
        // Seconds become server ticks at 20 per second, so a delay of 3 gives 60. A delay of 0
        // still waits for the next tick, because the countdown is only checked inside
        // onServerTick.
        PENDING.add(new PendingActivation(player, waveId, radius, delaySeconds * 20, targetFilter));
    }

    public static void queueActivation(net.minecraft.world.entity.player.Player player, String waveId, int radius, int delaySeconds) {
        // With no filter given, the wave targets the humans tag.
        queueActivation(player, waveId, radius, delaySeconds, "#talrirex:humans");
    }

    public static void queueActivation(net.minecraft.world.entity.player.Player player, int radius, int delaySeconds) {
        // A null wave id means the activation is not bound to a particular medusa, and
        // findActivationTarget goes straight to its fallback search.
        queueActivation(player, null, radius, delaySeconds, "#talrirex:humans");
    }

    // --- LOGIC: Tick Processing ---
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Update Mass Petrification timer
        net.minecraft.server.level.ServerLevel overworld = event.getServer().overworld();
        // The mass event timer only runs while the game rule is on; turning it off pauses both
        // arming and firing.
        if (overworld != null && overworld.getGameRules().getBoolean(TalriRex.RULE_DO_MASS_PETRIFICATION_EVENT)) {
            MassPetrificationData massData = MassPetrificationData.get(overworld);
            // On the first enabled tick the trigger time is chosen once and saved, so later ticks
            // only compare it with the game time.
            if (!massData.timerInitialized) {
                int min = Config.MASS_EVENT_MIN_TICKS.get();
                int max = Config.MASS_EVENT_MAX_TICKS.get();
                // An inverted config range collapses to min, so the random part becomes 0.
                if (max < min) max = min;
                // nextInt(max - min + 1) makes the delay inclusive of both ends: with min 1000 and
                // max 1500 it is 1000 to 1500 ticks.
                int randomDelay = min + (max > min ? overworld.random.nextInt(max - min + 1) : 0);
                massData.triggerTick = overworld.getGameTime() + randomDelay;
                massData.timerInitialized = true;
                massData.setDirty();
            } else if (!massData.eventOccurred && overworld.getGameTime() >= massData.triggerTick) {
                triggerMassPetrificationEvent(overworld);
            }
        }

        // Process pending activations
        Iterator<PendingActivation> pendingIt = PENDING.iterator();
        while (pendingIt.hasNext()) {
            PendingActivation p = pendingIt.next();
            // Pre-decrement: an entry queued with 60 ticks fires on the 60th tick after it was
            // added.
            if (--p.remainingTicks <= 0) {
                // The entry is removed before any checks, so the continue statements below drop
                // the activation for good rather than retrying it.
                pendingIt.remove();
                if (p.player != null && p.player.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    ActivationTarget target = findActivationTarget(p.player, p.waveId, serverLevel);
                    // The requested radius is capped by the configured maximum before any
                    // durability cost is worked out.
                    int actualRadius = Math.min(p.radius, Config.MAX_DISTANCE.get());
                    // A creative player holding the medusa skips both the diamond requirement and
                    // the durability charge.
                    boolean isCreativeUser = target.holder instanceof net.minecraft.world.entity.player.Player pHolder && pHolder.isCreative();

                    // The charge applies only when a medusa stack was found; the player fallback
                    // has a null stack and starts a wave for free.
                    if (target.stack != null && target.stack.is(TalriRex.THE_MEDUSA)) {
                        if (!isCreativeUser) {
                            boolean hasDiamond = Boolean.TRUE.equals(target.stack.get(TalriRex.MEDUSA_HAS_DIAMOND));
                            // Without the diamond component the activation is dropped and no wave
                            // starts.
                            if (!hasDiamond) continue;
                            int currentDamage = target.stack.getDamageValue();
                            int maxDamage = target.stack.getMaxDamage();
                            int remainingDurability = maxDamage - currentDamage;
                            if (remainingDurability <= 0) continue;
                            double lossPerMeter = Config.DURABILITY_LOSS_PER_METER.get();
                            if (lossPerMeter > 0) {
                                // Cost is radius times loss, rounded up: radius 50 at 0.5 per
                                // meter costs 25 durability.
                                int cost = (int) Math.ceil(actualRadius * lossPerMeter);
                                if (cost > remainingDurability) {
                                    cost = remainingDurability;
                                    // If durability cannot cover the full radius, all remaining
                                    // durability is spent and the radius shrinks to what it pays
                                    // for: 10 left at 0.5 per meter gives floor(20) = 20.
                                    actualRadius = Math.min((int) Math.floor(remainingDurability / lossPerMeter), Config.MAX_DISTANCE.get());
                                }
                                target.stack.setDamageValue(currentDamage + cost);
                            }
                        }
                        // Sync block/stack change
                        if (target.holder instanceof MedusaBlockEntity mbe) mbe.setStoredStack(target.stack.copy());
                    }

                    // A given wave id must be valid UUID text, because UUID.fromString throws on
                    // anything else; with no id a fresh random UUID is used.
                    java.util.UUID waveId = (p.waveId != null && !p.waveId.isEmpty()) ? java.util.UUID.fromString(p.waveId) : java.util.UUID.randomUUID();
                    double x = target.pos.x, y = target.pos.y, z = target.pos.z;

                    // The raw id string is passed here, so a null or empty id marks no medusa as
                    // active.
                    setMedusaActiveState(p.waveId, true, serverLevel);
                    // Travel time grows slowly with radius: 20 * (r/10)^0.426 gives 20 ticks at r
                    // = 10 and about 53 at r = 100. Anything under 20 is raised to 20, so r = 5
                    // still takes a second.
                    int travelTicks = Math.max(20, (int) (20 * Math.pow(actualRadius / 10.0, 0.426)));
                    MedusaWaveData wave = new MedusaWaveData(waveId, x, y, z, actualRadius, travelTicks, p.targetFilter);
                    wave.dimension = serverLevel.dimension().location().toString();

                    ACTIVE.add(wave);
                    serverLevel.playSound(null, x, y, z, TalriRex.MEDUSA_ACTIVATE_SOUND.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                    // Only players in this dimension are told a wave started; the false flag marks
                    // it as not finished.
                    net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension(serverLevel, new MedusaWaveSyncPayload(waveId, x, y, z, actualRadius, travelTicks, false, wave.targetFilter));
                }
            }
        }

        // Process Active Waves
        Iterator<MedusaWaveData> activeIt = ACTIVE.iterator();
        while (activeIt.hasNext()) {
            MedusaWaveData wave = activeIt.next();
            // The tick counter is advanced before the radius is read, so the first processed tick
            // already shows a step of growth.
            wave.currentTick++;
            float curRadius = wave.getCurrentRadius(0.0f);

            // A wave with no id neither freezes items nor hits entities, but it still ages and is
            // removed once finished.
            if (wave.waveId != null && !wave.isFinished()) {
                String waveIdStr = wave.waveId.toString();
                for (net.minecraft.server.level.ServerLevel level : event.getServer().getAllLevels()) {
                    // Mass event waves only ever touch the overworld; other waves touch only their
                    // recorded dimension, or every level if none was recorded.
                    if (wave.isMassEvent) {
                        if (level != event.getServer().overworld()) continue;
                    } else if (wave.dimension != null && !level.dimension().location().toString().equals(wave.dimension)) continue;

                    for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
                        // [Item] Keep active medusa item static
                        if (entity instanceof net.minecraft.world.entity.item.ItemEntity ie && isMatchingMedusa(ie.getItem(), waveIdStr)) {
                            // The medusa item entity of this wave is held in place every tick.
                            // hasImpulse makes the zeroed motion get sent to clients.
                            ie.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                            ie.setNoGravity(true);
                            ie.hasImpulse = true;
                            // The active component is written only when missing. Setting a copy
                            // back onto the entity makes the changed stack get synced.
                            if (Boolean.TRUE != ie.getItem().get(TalriRex.MEDUSA_ACTIVE)) {
                                net.minecraft.world.item.ItemStack s = ie.getItem();
                                s.set(TalriRex.MEDUSA_ACTIVE, true);
                                ie.setItem(s.copy());
                            }
                        }

                        // [Entity] Wave Impact Logic
                        if (wave.currentTick <= wave.totalTicks && entity instanceof net.minecraft.world.entity.LivingEntity living) {
                            // An entity is hit at most once per wave, thanks to affectedEntities,
                            // and only if it is not already petrified and passes the target filter
                            // and canBePetrified.
                            if (!living.hasEffect(TalriRex.PETRIFIED_EFFECT) &&
                                !wave.affectedEntities.contains(living.getUUID()) &&
                                MedusaWaveData.matchesTargetFilter(living, wave.targetFilter) &&
                                PetrificationHandler.canBePetrified(living)) {
                                double dist = living.position().distanceTo(new net.minecraft.world.phys.Vec3(wave.centerX, wave.centerY, wave.centerZ));
                                // The check uses the entity position against the wave center in
                                // three dimensions, so height counts toward distance.
                                if (dist <= curRadius) {
                                    wave.affectedEntities.add(living.getUUID());
                                    PetrificationHandler.petrifyEntity(living, wave.isMassEvent);
                                }
                            }
                        }
                    }
                }
            }

            if (wave.isFinished()) {
                // The wave is removed before cleanup. Every level is searched because the medusa
                // may have been carried to another dimension while the wave ran.
                activeIt.remove();
                // Deactivate only the medusa belonging to this wave
                if (wave.waveId != null) {
                    for (net.minecraft.server.level.ServerLevel level : event.getServer().getAllLevels()) {
                        setMedusaActiveState(wave.waveId.toString(), false, level);
                    }
                }
                // The finished message goes to all players, not just the wave dimension, so
                // clients anywhere can drop the wave.
                net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new MedusaWaveSyncPayload(wave.waveId, wave.centerX, wave.centerY, wave.centerZ, wave.maxRadius, wave.totalTicks, true, wave.targetFilter));
            }
        }

        // Maintain AI freeze; clear blindness and petrified state once the effect ends
        for (net.minecraft.server.level.ServerLevel level : event.getServer().getAllLevels()) {
            for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
                if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
                    if (living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                        // The tag marks the first tick an entity is seen petrified. The pose is
                        // captured once and kept in persistent data, so a pose that already exists
                        // is reused and sent to trackers.
                        if (!living.getTags().contains("talrirex_is_petrified")) {
                            living.addTag("talrirex_is_petrified");
                            net.minecraft.nbt.CompoundTag poseTag = living.getPersistentData().getCompound("medusa_frozen_pose");
                            if (poseTag.isEmpty()) {
                                poseTag = PetrificationHandler.capturePoseTag(living);
                                living.getPersistentData().put("medusa_frozen_pose", poseTag);
                            }
                            net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(living, new PetrifiedEntitySyncPayload(living.getId(), true, poseTag));
                        }
                        // Horizontal motion is zeroed and upward motion removed, but downward
                        // motion is kept so a petrified entity still falls.
                        living.setDeltaMovement(0, living.getDeltaMovement().y < 0 ? living.getDeltaMovement().y : 0, 0);
                        living.xxa = 0; living.zza = 0; living.yya = 0;
                        living.setJumping(false);
                        if (living instanceof net.minecraft.world.entity.Mob mob) {
                            // AI is disabled only on mobs that had it on, and the tag records that
                            // this code did it, so a mob that was already AI-less is never
                            // switched back on later.
                            if (!mob.isNoAi()) { mob.setNoAi(true); mob.addTag("medusa_disabled_ai"); }
                            mob.getNavigation().stop();
                            mob.setTarget(null);
                        }
                        // Petrified entities skip the release steps below for this tick.
                        continue;
                    } else if (living instanceof net.minecraft.world.entity.player.Player player && player.getTags().contains("medusa_hidden_blindness")) {
                        player.removeEffect(net.minecraft.world.effect.MobEffects.BLINDNESS);
                        player.removeTag("medusa_hidden_blindness");
                    }
                    // The tag still being present without the effect means petrification just
                    // ended: effects play once, the stored pose is cleared, and trackers get an
                    // empty pose with the false flag.
                    if (living.getTags().contains("talrirex_is_petrified")) {
                        PetrificationHandler.playDepetrificationEffects(living);
                        living.removeTag("talrirex_is_petrified");
                        living.getPersistentData().remove("medusa_frozen_pose");
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(living, new PetrifiedEntitySyncPayload(living.getId(), false, new net.minecraft.nbt.CompoundTag()));
                    }
                    if (living instanceof net.minecraft.world.entity.Mob mob) {
                        // Only mobs tagged by the freeze above get their AI restored.
                        if (mob.isNoAi() && mob.getTags().contains("medusa_disabled_ai")) { mob.setNoAi(false); mob.removeTag("medusa_disabled_ai"); }
                        // Mobs drop any target that is currently petrified.
                        if (mob.getTarget() != null && mob.getTarget().hasEffect(TalriRex.PETRIFIED_EFFECT)) mob.setTarget(null);
                    }
                }
            }
        }
    }

    private static void setMedusaActiveState(String targetWaveId, boolean active, net.minecraft.server.level.ServerLevel level) {
        // Null or empty ids return at once, so this can never flag every medusa in the world as
        // active.
        if (targetWaveId == null || targetWaveId.isEmpty()) return;
        for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
            // Item entities are frozen in midair while active and get gravity back when
            // deactivated. Their stack is reset as a copy so the change is synced.
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity ie && isMatchingMedusa(ie.getItem(), targetWaveId)) {
                net.minecraft.world.item.ItemStack s = ie.getItem();
                s.set(TalriRex.MEDUSA_ACTIVE, active);
                ie.setItem(s.copy());
                if (active) { ie.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO); ie.setNoGravity(true); ie.hasImpulse = true; }
                else ie.setNoGravity(false);
            }
            if (entity instanceof net.minecraft.world.entity.decoration.ItemFrame frame && isMatchingMedusa(frame.getItem(), targetWaveId)) {
                net.minecraft.world.item.ItemStack s = frame.getItem();
                s.set(TalriRex.MEDUSA_ACTIVE, active);
                frame.setItem(s.copy());
            }
            if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
                // Equipment, container and item-handler slots are changed in place on the stack
                // they return.
                for (net.minecraft.world.item.ItemStack s : living.getAllSlots()) {
                    if (isMatchingMedusa(s, targetWaveId)) s.set(TalriRex.MEDUSA_ACTIVE, active);
                }
            }
            if (entity instanceof net.minecraft.world.Container container) {
                for (int i = 0; i < container.getContainerSize(); i++) {
                    net.minecraft.world.item.ItemStack s = container.getItem(i);
                    if (isMatchingMedusa(s, targetWaveId)) {
                        s.set(TalriRex.MEDUSA_ACTIVE, active);
                        container.setChanged();
                    }
                }
            }
            var handler = entity.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ENTITY, null);
            if (handler != null) {
                for (int i=0; i<handler.getSlots(); i++) {
                    net.minecraft.world.item.ItemStack s = handler.getStackInSlot(i);
                    if (isMatchingMedusa(s, targetWaveId)) s.set(TalriRex.MEDUSA_ACTIVE, active);
                }
            }
        }
        // Block entities are found only in chunks already loaded within 16 chunks of some player,
        // a 33 by 33 chunk square. getChunkNow does not load chunks, so a medusa farther away
        // keeps its old state. Overlapping squares just set the same value again.
        for (net.minecraft.world.entity.player.Player p : level.players()) {
            int pcx = p.blockPosition().getX() >> 4, pcz = p.blockPosition().getZ() >> 4;
            for (int cx = pcx - 16; cx <= pcx + 16; cx++) {
                for (int cz = pcz - 16; cz <= pcz + 16; cz++) {
                    net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                    if (chunk != null) {
                        for (var be : chunk.getBlockEntities().values()) {
                            net.minecraft.core.BlockPos pos = be.getBlockPos();
                            if (be instanceof MedusaBlockEntity mbe) {
                                net.minecraft.world.item.ItemStack s = mbe.getStoredStack();
                                // The block entity stack is edited and then stored back as a copy
                                // so the block entity takes the new value.
                                if (isMatchingMedusa(s, targetWaveId)) { s.set(TalriRex.MEDUSA_ACTIVE, active); mbe.setStoredStack(s.copy()); }
                            }
                            if (be instanceof net.minecraft.world.Container container) {
                                for (int i = 0; i < container.getContainerSize(); i++) {
                                    net.minecraft.world.item.ItemStack s = container.getItem(i);
                                    if (isMatchingMedusa(s, targetWaveId)) {
                                        s.set(TalriRex.MEDUSA_ACTIVE, active);
                                        container.setChanged();
                                    }
                                }
                            }
                            var handler = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, pos, be.getBlockState(), be, null);
                            if (handler != null) {
                                for (int i=0; i<handler.getSlots(); i++) {
                                    net.minecraft.world.item.ItemStack s = handler.getStackInSlot(i);
                                    if (isMatchingMedusa(s, targetWaveId)) s.set(TalriRex.MEDUSA_ACTIVE, active);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty id matches any medusa stack; otherwise the stack wave id component must
     * equal the id exactly.
     */
    private static boolean isMatchingMedusa(net.minecraft.world.item.ItemStack stack, String targetWaveId) {
        if (stack == null || stack.isEmpty() || !stack.is(TalriRex.THE_MEDUSA)) return false;
        if (targetWaveId == null || targetWaveId.isEmpty()) return true;
        return targetWaveId.equals(stack.get(TalriRex.MEDUSA_WAVE_ID));
    }

    /**
     * Holder is the object carrying the stack: an item entity, frame, living entity, block entity,
     * or the activating player in the fallback.
     */
    private record ActivationTarget(net.minecraft.world.phys.Vec3 pos, net.minecraft.world.item.ItemStack stack, Object holder) {}

    /**
     * With an id, entities are searched first and then block entities near players, and the first
     * match wins. If nothing matches, or there is no id, any medusa item entity in the level is
     * taken regardless of its id. Failing that, the player's mid-body is used with no stack.
     */
    private static ActivationTarget findActivationTarget(net.minecraft.world.entity.player.Player player, String targetWaveId, net.minecraft.server.level.ServerLevel level) {
        if (targetWaveId != null && !targetWaveId.isEmpty()) {
            for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
                // Item entities emit from just above their position, living holders from half
                // their bounding box height.
                if (entity instanceof net.minecraft.world.entity.item.ItemEntity ie && isMatchingMedusa(ie.getItem(), targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(ie.getX(), ie.getY() + 0.1, ie.getZ()), ie.getItem(), ie);
                if (entity instanceof net.minecraft.world.entity.decoration.ItemFrame frame && isMatchingMedusa(frame.getItem(), targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(frame.getX(), frame.getY(), frame.getZ()), frame.getItem(), frame);
                if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
                    for (net.minecraft.world.item.ItemStack s : living.getAllSlots()) {
                        if (isMatchingMedusa(s, targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(living.getX(), living.getY() + (living.getBbHeight() / 2.0), living.getZ()), s, living);
                    }
                }
                if (entity instanceof net.minecraft.world.Container container) {
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        net.minecraft.world.item.ItemStack s = container.getItem(i);
                        if (isMatchingMedusa(s, targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(entity.getX(), entity.getY() + (entity.getBbHeight() / 2.0), entity.getZ()), s, entity);
                    }
                }
                var handler = entity.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ENTITY, null);
                if (handler != null) {
                    for (int i=0; i<handler.getSlots(); i++) {
                        net.minecraft.world.item.ItemStack s = handler.getStackInSlot(i);
                        if (isMatchingMedusa(s, targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(entity.getX(), entity.getY() + (entity.getBbHeight() / 2.0), entity.getZ()), s, entity);
                    }
                }
            }
            for (net.minecraft.world.entity.player.Player p : level.players()) {
                // This uses the same 33 by 33 chunk square around each player as
                // setMedusaActiveState, so block-held medusas outside it are not found.
                int pcx = p.blockPosition().getX() >> 4, pcz = p.blockPosition().getZ() >> 4;
                for (int cx = pcx - 16; cx <= pcx + 16; cx++) {
                    for (int cz = pcz - 16; cz <= pcz + 16; cz++) {
                        net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                        if (chunk != null) {
                            for (var be : chunk.getBlockEntities().values()) {
                                net.minecraft.core.BlockPos pos = be.getBlockPos();
                                if (be instanceof MedusaBlockEntity mbe) {
                                    net.minecraft.world.item.ItemStack s = mbe.getStoredStack();
                                    // A medusa block emits from its center just above the floor of
                                    // the block; other containers emit from the exact block
                                    // center.
                                    if (isMatchingMedusa(s, targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5), s, mbe);
                                }
                                if (be instanceof net.minecraft.world.Container container) {
                                    for (int i = 0; i < container.getContainerSize(); i++) {
                                        net.minecraft.world.item.ItemStack s = container.getItem(i);
                                        if (isMatchingMedusa(s, targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), s, be);
                                    }
                                }
                                var handler = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, pos, be.getBlockState(), be, null);
                                if (handler != null) {
                                    for (int i=0; i<handler.getSlots(); i++) {
                                        net.minecraft.world.item.ItemStack s = handler.getStackInSlot(i);
                                        if (isMatchingMedusa(s, targetWaveId)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), s, be);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
            // The fallback ignores wave ids, so with several dropped medusas the first in entity
            // order is used.
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity ie && ie.getItem().is(TalriRex.THE_MEDUSA)) return new ActivationTarget(new net.minecraft.world.phys.Vec3(ie.getX(), ie.getY() + 0.1, ie.getZ()), ie.getItem(), ie);
        }
        return new ActivationTarget(new net.minecraft.world.phys.Vec3(player.getX(), player.getY() + (player.getBbHeight() / 2.0), player.getZ()), null, player);
    }

    public static void triggerMassPetrificationEvent(final net.minecraft.server.level.ServerLevel overworld) {
        MassPetrificationData massData = MassPetrificationData.get(overworld);
        // The flags are set first and saved, and the static cache is updated so the fired state is
        // seen immediately.
        massData.eventOccurred = true;
        massData.guaranteedCaveAssigned = false;
        MassPetrificationData.isEventOccurredCached = true;
        massData.setDirty();
        int actualRadius = Config.MASS_EVENT_MAX_DISTANCE.get();

        // %,d adds grouping separators in the default locale, so 5000 shows as 5,000.
        String broadcastMsg = String.format("<???> %,d Meters, 1 Second", actualRadius);
        for (net.minecraft.server.level.ServerPlayer sp : overworld.getServer().getPlayerList().getPlayers()) {
            sp.sendSystemMessage(net.minecraft.network.chat.Component.literal(broadcastMsg));
        }

        int spawnX = Config.MASS_EVENT_SPAWN_X.get(), spawnZ = Config.MASS_EVENT_SPAWN_Z.get();
        if (Config.MASS_EVENT_RANDOM_SPAWN.get()) {
            // A non-positive range falls back to 10000. nextInt(2 * range + 1) - range gives
            // -range to range inclusive, so range 100 gives -100 to 100.
            int range = Config.MASS_EVENT_RANDOM_RANGE.get(); if (range <= 0) range = 10000;
            spawnX = overworld.random.nextInt(range * 2 + 1) - range; spawnZ = overworld.random.nextInt(range * 2 + 1) - range;
        }

        net.minecraft.core.BlockPos topPos = overworld.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, new net.minecraft.core.BlockPos(spawnX, 0, spawnZ));
        // The block goes on top of the highest motion-blocking block. UPDATE_ALL notifies
        // neighbours and sends the change to clients.
        overworld.setBlock(topPos, TalriRex.THE_MEDUSA_BLOCK.get().defaultBlockState(), net.minecraft.world.level.block.Block.UPDATE_ALL);
        // A blank or missing config filter falls back to the humans tag, matching
        // PendingActivation.
        String targetFilter = Config.MASS_EVENT_TARGET_FILTER.get();
        if (targetFilter == null || targetFilter.trim().isEmpty()) {
            targetFilter = "#talrirex:humans";
        }

        java.util.UUID waveId = java.util.UUID.randomUUID();
        net.minecraft.world.level.block.entity.BlockEntity be = overworld.getBlockEntity(topPos);
        // If the placed block has a medusa block entity, it gets a charged stack carrying this
        // wave id. That lets setMedusaActiveState below find and flag it.
        if (be instanceof MedusaBlockEntity medusaBE) {
            net.minecraft.world.item.ItemStack medusaStack = new net.minecraft.world.item.ItemStack(TalriRex.THE_MEDUSA.get());
            medusaStack.set(TalriRex.MEDUSA_HAS_DIAMOND, true);
            medusaStack.set(TalriRex.MEDUSA_TARGET_FILTER, targetFilter);
            medusaStack.set(TalriRex.MEDUSA_WAVE_ID, waveId.toString());
            medusaBE.setStoredStack(medusaStack);
        }

        double topX = topPos.getX(), topY = topPos.getY(), topZ = topPos.getZ();
        // The very large volume makes the activation sound carry much farther than a normal sound.
        overworld.playSound(null, topX, topY, topZ, TalriRex.MEDUSA_ACTIVATE_SOUND.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1000.0f, 1.0f);
        // Travel time comes straight from config instead of the radius formula used for queued
        // activations.
        int travelTicks = Config.MASS_EVENT_TRAVEL_TICKS.get();
        MedusaWaveData wave = new MedusaWaveData(waveId, topX, topY, topZ, actualRadius, travelTicks, targetFilter);
        wave.isMassEvent = true;
        wave.dimension = overworld.dimension().location().toString();
        ACTIVE.add(wave);
        // The wave is added before the medusa is flagged, and the flag only reaches the block if
        // its chunk is within 16 chunks of a player.
        setMedusaActiveState(waveId.toString(), true, overworld);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension(overworld, new MedusaWaveSyncPayload(waveId, topX, topY, topZ, actualRadius, travelTicks, false, targetFilter));
    }

    /**
     * The event can fire again only after a fresh trigger time is set, because triggerTick becomes
     * Long.MAX_VALUE while timerInitialized stays true.
     */
    public static void stopMassPetrificationEvent(net.minecraft.server.level.ServerLevel overworld) {
        MassPetrificationData massData = MassPetrificationData.get(overworld);
        massData.eventOccurred = false;
        massData.guaranteedCaveAssigned = false;
        MassPetrificationData.isEventOccurredCached = false;
        massData.triggerTick = Long.MAX_VALUE;
        massData.setDirty();
        // Every active wave is cancelled, not only mass event waves, and each medusa is
        // deactivated and clients told. Queued activations are left alone.
        Iterator<MedusaWaveData> it = ACTIVE.iterator();
        while (it.hasNext()) {
            MedusaWaveData wave = it.next();
            it.remove();
            if (wave.waveId != null) {
                for (net.minecraft.server.level.ServerLevel level : overworld.getServer().getAllLevels()) {
                    setMedusaActiveState(wave.waveId.toString(), false, level);
                }
            }
            net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new MedusaWaveSyncPayload(wave.waveId, wave.centerX, wave.centerY, wave.centerZ, wave.maxRadius, wave.totalTicks, true, wave.targetFilter));
        }
    }

    /**
     * The player reference is kept until the activation fires; if that player is no longer in a
     * server level by then, nothing happens.
     */
    private static class PendingActivation {
        final net.minecraft.world.entity.player.Player player; final String waveId; final int radius; final String targetFilter; int remainingTicks;
        PendingActivation(net.minecraft.world.entity.player.Player player, String waveId, int radius, int ticks, String targetFilter) {
            this.player = player; this.waveId = waveId; this.radius = radius; this.remainingTicks = ticks;
            // The filter is trimmed, and blank or null values become the humans tag, so waves
            // always carry a usable filter.
            this.targetFilter = targetFilter == null || targetFilter.trim().isEmpty() ? "#talrirex:humans" : targetFilter.trim();
        }
    }
}
