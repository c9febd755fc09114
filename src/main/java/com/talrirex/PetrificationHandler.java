/*
 * Turns any petrified living entity into an inert statue that cannot act, take damage, be
 * targeted, drown or pick things up; on the server its vanilla tick is cancelled and replaced by
 * hand-applied gravity. Players carry statues as passengers and sneak-click to set them down. Hits
 * and falls build mining progress that first makes a cobblestone statue and then shatters it, and
 * cobblestone repairs one. State lives in entity persistent data and tags, reaches clients through
 * syncPetrifiedState and is largely cleared by the shared removal and expiry handlers. Mass-event
 * player statues also drive cave forming and inventory and building decay.
 */
package com.talrirex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Every handler and helper is static and the class holds no fields, so all state sits in entity
 * persistent data keys, entity tags, config values and MassPetrificationData. Handlers that run on
 * both logical sides read the same keys, but most writes happen only where the level is not client
 * side.
 */
public class PetrificationHandler {

    /**
     * A petrified player's block use is cancelled outright. Otherwise a sneaking carrier sets the
     * statue down against the clicked face. Only a successful drop consumes the click with
     * SUCCESS, so a refused drop (no space, another statue in the way, or within five ticks of
     * pickup) still lets the block be used normally.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true);
            return;
        }
        // Passing both the position and the face makes the statue land in the block next to the
        // clicked face rather than at the player's feet.
        if (tryDropPetrifiedPassengers(event.getEntity(), event.getPos(), event.getFace())) {
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }

    /**
     * Same rule as for blocks, but an item use carries no block position.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true);
            return;
        }
        // With both arguments null, tryDropPetrifiedPassengers falls back to the player's own
        // coordinates, so the statue is set down exactly where the player stands.
        if (tryDropPetrifiedPassengers(event.getEntity(), null, null)) {
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }

    /**
     * The payload is built with no arguments, so the receiver learns only that this non-petrified
     * player clicked empty air; no carry or sneak check is made here before sending.
     */
    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        // This event fires on the client only and has no cancel, so the drop is asked of the server.
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) return;

        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new PetrifiedStatueDropPayload());
    }

    /**
     * Cancelling the left click keeps a petrified player from starting to mine or hit blocks;
     * attacks on entities are stopped separately in onAttack.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs only when the clicker is not petrified and the target is a petrified entity flagged as
     * a cobblestone statue, and then only for a cobblestone stack. It returns true for any such
     * click, even on the client or when the repair is already complete, and cancels the event, so
     * callers return at once and vanilla interaction never sees cobblestone used on a statue.
     */
    private static boolean handleCobbleRepair(PlayerInteractEvent event, LivingEntity target) {
        if (!event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT) && target.hasEffect(TalriRex.PETRIFIED_EFFECT) && target.getPersistentData().getBoolean("medusa_cobble_statue")) {
            ItemStack stack = event.getItemStack();
            if (stack.is(Items.COBBLESTONE)) {
                if (!event.getLevel().isClientSide()) {
                    // The cobblestone needed scales with width times height of the bounding box:
                    // 0.6 by 1.8 gives 1.08, and round(3.5 × 1.08) = round(3.78) = 4. Very small
                    // entities still need at least one.
                    float sizeFactor = target.getBbWidth() * target.getBbHeight();
                    int requiredCobble = Math.max(1, Math.round(3.5F * sizeFactor));
                    int currentRepaired = target.getPersistentData().getInt("medusa_cobble_repaired");

                    // currentRepaired starts at half the base amount, set when
                    // applyStatueBreakDamage first flagged the statue, so with 4 required the
                    // statue begins at 2 and needs 2 more. Once the count reaches the requirement,
                    // the flag and count are removed, so this branch cannot be reached again for
                    // the same statue.
                    if (currentRepaired < requiredCobble) {
                        int needed = requiredCobble - currentRepaired;
                        // Only the shortfall is taken from the stack: with 3 still needed and 64
                        // held, 3 are used and 61 remain. Creative players keep their whole stack,
                        // but the progress still advances by the same amount.
                        int toAdd = Math.min(stack.getCount(), needed);
                        if (!event.getEntity().isCreative()) {
                            stack.shrink(toAdd);
                        }
                        currentRepaired += toAdd;
                        target.getPersistentData().putInt("medusa_cobble_repaired", currentRepaired);

                        // Completion removes the cobblestone flag and count and zeroes mining
                        // progress, so the statue counts as an intact stone statue again. The next
                        // hits start from zero, and the half-way mark can flag it a second time.
                        // The resync sends a pose tag without the cobblestone flag, so clients
                        // drop that look.
                        if (currentRepaired >= requiredCobble) {
                            target.getPersistentData().remove("medusa_cobble_statue");
                            target.getPersistentData().remove("medusa_cobble_repaired");
                            target.getPersistentData().putFloat("medusa_mining_progress", 0.0f);
                            syncPetrifiedState(target, true);

                            // Sounds and particles go through the server level with no excluded
                            // player, so everyone nearby, the clicker included, sees and hears the
                            // result. The cast to ServerLevel holds because this block only runs
                            // when the level is not client side.
                            event.getLevel().playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0F, 1.2F);
                            ((ServerLevel) event.getLevel()).sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                                    target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ(), 40,
                                    target.getBbWidth() / 2.0D, target.getBbHeight() / 2.0D, target.getBbWidth() / 2.0D, 0.1D);
                            event.getEntity().displayClientMessage(Component.literal("Statue repaired and ready for revival!").withStyle(ChatFormatting.GREEN), true);
                        } else {
                            // Partial progress gets a smaller cobblestone burst, a stone place
                            // sound with pitch between 0.9 and 1.1, and an action-bar counter such
                            // as 3 / 4.
                            event.getLevel().playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.STONE_PLACE, SoundSource.PLAYERS, 1.0F, 0.9F + event.getLevel().random.nextFloat() * 0.2F);
                            ((ServerLevel) event.getLevel()).sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                                    target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ(), 15,
                                    target.getBbWidth() / 3.0D, target.getBbHeight() / 3.0D, target.getBbWidth() / 3.0D, 0.05D);
                            event.getEntity().displayClientMessage(Component.literal("Statue repair progress: " + currentRepaired + " / " + requiredCobble + " cobblestone").withStyle(ChatFormatting.YELLOW), true);
                        }
                    }
                }
                // Cancellation happens on both sides so client and server agree the click was
                // used. Only the two entity interact subclasses expose a cancellation result,
                // which is set to SUCCESS so the interaction counts as handled.
                if (event instanceof ICancellableEvent ce) {
                    ce.setCanceled(true);
                }
                if (event instanceof PlayerInteractEvent.EntityInteract ei) {
                    ei.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                } else if (event instanceof PlayerInteractEvent.EntityInteractSpecific eis) {
                    eis.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles right clicks on an entity in three stages. First comes cobblestone repair. Next, a
     * non-petrified player sneak-clicking a petrified target picks it up or drops it. Last, any
     * interaction where either side is petrified is cancelled. The pickup branch needs the player
     * to carry nothing; a player already carrying something else falls through to the cancel.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // handleCobbleRepair returns true for every cobblestone click on a cobblestone statue, and
        // the method then stops; any other click continues to the carry logic.
        if (event.getTarget() instanceof LivingEntity repairTarget && handleCobbleRepair(event, repairTarget)) return;
        if (!event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)
                && event.getTarget() instanceof LivingEntity target
                && target.hasEffect(TalriRex.PETRIFIED_EFFECT)
                && event.getEntity().isShiftKeyDown()) {
            // Clicking the statue already on one's own shoulders drops it at the player's feet,
            // since no block is given. If the drop is refused, for instance inside the five-tick
            // grace after pickup, the method goes on to the final cancel, which still blocks the
            // click because the target is petrified.
            if (event.getEntity().getPassengers().contains(target)) {
                if (tryDropPetrifiedPassengers(event.getEntity(), null, null)) {
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            } else if (event.getEntity().getPassengers().isEmpty()) {
                // Carry limit: anything wider than 1.5 blocks or taller than 3.0 is refused. A
                // player-sized 0.6 by 1.8 statue passes, while an entity 1.6 wide fails on width
                // alone.
                if (target.getBbWidth() > 1.5f || target.getBbHeight() > 3.0f) {
                    if (!event.getLevel().isClientSide()) {
                        event.getEntity().displayClientMessage(Component.literal("This petrified statue is too heavy and large to carry!"), true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
                    return;
                }
                // The forced mount makes the statue a passenger of the player. From then on
                // onEntityMount refuses any dismount of it unless the dropping flag is set, so it
                // stays carried until a deliberate drop or until its effect ends.
                target.startRiding(event.getEntity(), true);
                // tryDropPetrifiedPassengers compares the game time against this stamp and ignores
                // clicks at most five ticks later: a pickup at tick 1000 blocks drops up to tick
                // 1005. When no pickup was ever recorded, getLong gives 0, the difference is the
                // full game time, and the check passes.
                event.getEntity().getPersistentData().putLong("medusa_pickup_time", event.getLevel().getGameTime());
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }
        }
        // Reached by every click that no branch above returned from, including a refused drop and
        // a non-sneaking click on a statue. Any interaction by or with a petrified entity is
        // cancelled, with no result set.
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT) || 
            (event.getTarget() instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT))) {
            event.setCanceled(true);
        }
    }

    /**
     * Mirrors onEntityInteract step for step for the interact event that carries the exact hit
     * position on the entity; the two have to be changed together, or clicks would be treated
     * differently depending on which event carries them.
     */
    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Same early return as in onEntityInteract: any cobblestone click on a cobblestone statue
        // ends here.
        if (event.getTarget() instanceof LivingEntity repairTarget && handleCobbleRepair(event, repairTarget)) return;
        if (!event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)
                && event.getTarget() instanceof LivingEntity target
                && target.hasEffect(TalriRex.PETRIFIED_EFFECT)
                && event.getEntity().isShiftKeyDown()) {
            if (event.getEntity().getPassengers().contains(target)) {
                if (tryDropPetrifiedPassengers(event.getEntity(), null, null)) {
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            } else if (event.getEntity().getPassengers().isEmpty()) {
                if (target.getBbWidth() > 1.5f || target.getBbHeight() > 3.0f) {
                    if (!event.getLevel().isClientSide()) {
                        event.getEntity().displayClientMessage(Component.literal("This petrified statue is too heavy and large to carry!"), true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
                    return;
                }
                target.startRiding(event.getEntity(), true);
                event.getEntity().getPersistentData().putLong("medusa_pickup_time", event.getLevel().getGameTime());
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }
        }
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT) ||
            (event.getTarget() instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT))) {
            event.setCanceled(true);
        }
    }

    /**
     * Adds damage to a statue's stored mining progress and settles the result. The break threshold
     * is max(6, 22 × width × height): a 0.6 by 1.8 statue needs 23.76, while a tiny one still
     * needs 6. Crossing half of it turns the statue into a cobblestone statue once; reaching the
     * full value shatters it. Callers here are onAttack, with the tool speed, and onLivingFall,
     * with the scaled fall distance, both on the server.
     */
    public static void applyStatueBreakDamage(LivingEntity target, ServerLevel serverLevel, float addedDamage) {
        // getFloat returns 0 for a missing key, so a fresh statue starts from zero; the effect
        // cleanup removes the key again on revival.
        float currentProgress = target.getPersistentData().getFloat("medusa_mining_progress") + addedDamage;
        float sizeFactor = target.getBbWidth() * target.getBbHeight();
        float requiredProgress = Math.max(6.0F, 22.0F * sizeFactor);

        if (currentProgress >= requiredProgress) {
            // Break the statue entirely
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.5F, 0.8F + serverLevel.random.nextFloat() * 0.2F);
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                    target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ(), 60,
                    target.getBbWidth() / 2.0D, target.getBbHeight() / 2.0D, target.getBbWidth() / 2.0D, 0.15D);

            // Drop scaled cobblestone
            int cobbleCount;
            // A cobblestone statue gives back its repaired count, which includes the half it
            // started with. A statue that jumps from below half straight past the threshold drops
            // the base amount plus a random bonus below max(2, base / 2). For base 4 that is 4 +
            // nextInt(2), so 4 or 5 pieces.
            if (target.getPersistentData().getBoolean("medusa_cobble_statue")) {
                cobbleCount = target.getPersistentData().getInt("medusa_cobble_repaired");
            } else {
                int baseCobble = Math.max(1, Math.round(3.5F * sizeFactor));
                cobbleCount = baseCobble + serverLevel.random.nextInt(Math.max(2, baseCobble / 2));
            }
            // A cobblestone statue whose count is zero gets no cobblestone stack at all; base 1
            // pre-fills 1 / 2 = 0, for example.
            if (cobbleCount > 0) {
                target.spawnAtLocation(new ItemStack(Items.COBBLESTONE, cobbleCount));
            }

            // Drop Statue Fragment
            ItemStack fragment = new ItemStack(TalriRex.STATUE_FRAGMENT.get());
            // The fragment carries a snapshot of the whole entity as stringified NBT in its
            // STATUE_ENTITY_DATA component. Dismounting first matters because save declines to
            // write an entity that is riding. When save still declines, the fallback writes the
            // fields without an id and adds the registry key by hand, so the tag names the entity
            // type whenever the key resolves.
            CompoundTag entityTag = new CompoundTag();
            if (target.isPassenger()) {
                target.stopRiding();
            }
            if (!target.save(entityTag)) {
                target.saveWithoutId(entityTag);
                ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
                if (typeId != null) {
                    entityTag.putString("id", typeId.toString());
                }
            }
            fragment.set(TalriRex.STATUE_ENTITY_DATA, entityTag.toString());
            target.spawnAtLocation(fragment);

            // Remove entity
            target.getPersistentData().putBoolean("medusa_shattering", true);
            // Removing the effect first fires the removal cleanup while the entity still exists. A
            // discarded entity would skip it, since its removal reason is not KILLED. A player is
            // killed instead, the shattering flag (cleared by that cleanup) set again, so they die
            // and onPlayerClone brings them back as a statue when the spawn rule allows.
            target.removeEffect(TalriRex.PETRIFIED_EFFECT);
            // Anything riding the statue is ejected before the statue is killed or discarded.
            target.ejectPassengers();
            if (target instanceof Player) { target.getPersistentData().putBoolean("medusa_shattering", true); target.kill(); } else target.discard();
        } else {
            // Below the break threshold only the progress is stored; the effect, flags and entity
            // otherwise stay as they are.
            target.getPersistentData().putFloat("medusa_mining_progress", currentProgress);

            // The first time progress reaches half the threshold, the statue becomes a cobblestone
            // statue pre-filled with half the base cobblestone (integer division: base 4 gives 2).
            // The resync adds the cobblestone flag to the pose sent to clients. Later hits skip
            // this branch because the flag is already set.
            if (!target.getPersistentData().getBoolean("medusa_cobble_statue") && currentProgress >= requiredProgress / 2.0F) {
                target.getPersistentData().putBoolean("medusa_cobble_statue", true);
                int baseCobble = Math.max(1, Math.round(3.5F * sizeFactor));
                target.getPersistentData().putInt("medusa_cobble_repaired", baseCobble / 2);
                
                syncPetrifiedState(target, true);
                
                serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.2F, 0.8F);
                serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                        target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ(), 35,
                        target.getBbWidth() / 2.0D, target.getBbHeight() / 2.0D, target.getBbWidth() / 2.0D, 0.1D);
            } else {
                // Ordinary hits below the half mark, or after it has already passed, get a stone
                // hit sound with pitch between 0.9 and 1.1 and a small cobblestone burst.
                serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.STONE_HIT, SoundSource.PLAYERS, 1.0F, 0.9F + serverLevel.random.nextFloat() * 0.2F);
                serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState()),
                        target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ(), 15,
                        target.getBbWidth() / 3.0D, target.getBbHeight() / 3.0D, target.getBbWidth() / 3.0D, 0.05D);
            }
        }
    }

    /**
     * Attacks by a petrified player are cancelled first. An attack on a petrified target never
     * deals vanilla damage. On the server it costs the tool one durability and adds break progress
     * equal to the tool's mining speed against stone, and the attack is then cancelled on both
     * sides.
     */
    @SubscribeEvent
    public static void onAttack(net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true);
            return;
        }
        
        if (event.getTarget() instanceof LivingEntity target && target.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            if (!event.getEntity().level().isClientSide()) {
                ServerLevel serverLevel = (ServerLevel) event.getEntity().level();
                ItemStack tool = event.getEntity().getMainHandItem();
                
                float speed;
                // A pickaxe, or any tool correct for stone, uses its destroy speed on stone,
                // floored at 2 when that speed is not positive; everything else, bare hands
                // included, counts 1. At 1 per hit, a 23.76 statue is flagged as cobblestone on
                // the 12th hit (12 ≥ 11.88) and shatters on the 24th; at speed 6 it is flagged on
                // the 2nd and shatters on the 4th.
                if (tool.getItem() instanceof PickaxeItem || tool.isCorrectToolForDrops(Blocks.STONE.defaultBlockState())) {
                    speed = tool.getDestroySpeed(Blocks.STONE.defaultBlockState());
                    if (speed <= 0) speed = 2.0F;
                } else {
                    speed = 1.0F;
                }
                
                // Damage tool
                if (!tool.isEmpty() && tool.isDamageableItem()) {
                    // The speed was read before this durability cost, so a tool that breaks on
                    // this hit still adds its full speed.
                    tool.hurtAndBreak(1, event.getEntity(), net.minecraft.world.entity.EquipmentSlot.MAINHAND);
                }
                
                applyStatueBreakDamage(target, serverLevel, speed);
            }
            event.setCanceled(true);
        }
    }

    /**
     * Falls of up to 2 blocks add nothing; each block beyond that adds max(1.2, 1.5 × width ×
     * height). A 0.6 by 1.8 statue gets 1.62 per block: a 10-block fall adds 12.96, past the 11.88
     * half mark, and a 17-block fall adds 24.3, enough to shatter an intact statue. The event is
     * cancelled for every petrified fall on the server, so statues never take vanilla fall damage.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT) && !event.getEntity().level().isClientSide()) {
            float fallDist = event.getDistance();
            if (fallDist > 2.0F) {
                ServerLevel serverLevel = (ServerLevel) event.getEntity().level();
                float sizeFactor = event.getEntity().getBbWidth() * event.getEntity().getBbHeight();
                float multiplier = Math.max(1.2F, sizeFactor * 1.5F);
                float fallDamageProgress = (fallDist - 2.0F) * multiplier;
                
                applyStatueBreakDamage(event.getEntity(), serverLevel, fallDamageProgress);
            }
            event.setCanceled(true);
        }
    }

    /**
     * Refuses every server-side dismount of a petrified rider unless its dropping flag is set.
     * tryDropPetrifiedPassengers and the effect removal and expiry handlers set that flag just
     * around their stopRiding calls, so those calls get through while other dismounts of a carried
     * statue are refused.
     */
    @SubscribeEvent
    public static void onEntityMount(net.neoforged.neoforge.event.entity.EntityMountEvent event) {
        if (event.isDismounting()) {
            if (event.getEntityMounting() instanceof LivingEntity living) {
                if (!living.level().isClientSide()) {
                    if (living.hasEffect(TalriRex.PETRIFIED_EFFECT) && !living.getPersistentData().getBoolean("medusa_dropping")) {
                        event.setCanceled(true);
                    }
                }
            }
        }
    }

    /**
     * Sets down every petrified passenger of a sneaking player and returns true if at least one
     * was placed. Passengers that are not petrified are left alone, and each statue is checked on
     * its own, so a refused one stays carried while another may drop. It runs on both sides; only
     * the server sends messages, teleports and rewrites the stored pose.
     */
    static boolean tryDropPetrifiedPassengers(net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos clickPos, net.minecraft.core.Direction face) {
        if (player.getPassengers().isEmpty()) return false;
        
        // Must be sneaking to drop the statue!
        if (!player.isShiftKeyDown()) return false;

        // Ignore clicks in the first ticks after picking the statue up
        if (player.level().getGameTime() - player.getPersistentData().getLong("medusa_pickup_time") <= 5L) return false;

        boolean dropped = false;
        // The loop runs over a copy because stopRiding removes the passenger from the player's
        // list while the loop is running.
        for (Entity passenger : new ArrayList<>(player.getPassengers())) {
            if (passenger instanceof LivingEntity living && living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                
                double tx = player.getX();
                double ty = player.getY();
                double tz = player.getZ();
                // With a clicked face, the statue goes to the centre of the neighbouring block on
                // that side, standing on its floor: clicking the top face of the block at (10, 64,
                // -3) places it at (10.5, 65, -2.5). Without one it stands at the player's exact
                // position.
                if (clickPos != null && face != null) {
                    net.minecraft.core.BlockPos targetPos = clickPos.relative(face);
                    tx = targetPos.getX() + 0.5D;
                    ty = targetPos.getY();
                    tz = targetPos.getZ() + 0.5D;
                }

                float width = passenger.getBbWidth();
                float height = passenger.getBbHeight();
                // The box is the statue's own footprint at the target, centred on x and z and
                // rising from the target y by its height.
                AABB box = new AABB(tx - width / 2, ty, tz - width / 2, tx + width / 2, ty + height, tz + width / 2);

                // 1. Collision check
                if (!player.level().noCollision(passenger, box)) {
                    if (!player.level().isClientSide()) {
                        player.displayClientMessage(Component.literal("Cannot place statue here: not enough space!"), true);
                    }
                    // continue keeps this statue on the player and leaves dropped unchanged, so a
                    // later click elsewhere can try again.
                    continue; 
                }
                
                // 2. Overlap check against other statues
                List<LivingEntity> existingStatues = player.level().getEntitiesOfClass(LivingEntity.class, box, 
                    e -> e != passenger && e.hasEffect(TalriRex.PETRIFIED_EFFECT));
                
                // The filter excludes the passenger itself, which is still riding at this point
                // and could lie inside the box. Any other petrified living entity inside the
                // target box blocks the drop, even where noCollision allowed it.
                if (!existingStatues.isEmpty()) {
                    if (!player.level().isClientSide()) {
                        player.displayClientMessage(Component.literal("Cannot place statue here: another statue is already in the way!"), true);
                    }
                    continue;
                }
                
                dropped = true;
                // The dropping flag lets onEntityMount accept this dismount; removing it right
                // after makes later dismount attempts be refused again.
                living.getPersistentData().putBoolean("medusa_dropping", true);
                passenger.stopRiding();
                living.getPersistentData().remove("medusa_dropping");
                
                double dx = player.getX() - tx;
                double dz = player.getZ() - tz;
                // The yaw turns the statue to face the player. atan2 of the offset from statue to
                // player gives a direction in degrees measured from +x, and subtracting 90
                // converts it to Minecraft yaw, where 0 faces +z: a player straight south (dx 0,
                // dz 1) gives 90 − 90 = 0. When the statue lands on the player's own position,
                // both offsets are 0 and the yaw comes out as -90.
                float yaw = (float)(Mth.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
                
                // Previous coordinates and rotations are set to the new values as well, so
                // interpolation between the last frame and this one does not show the statue
                // sliding or turning from its carried spot.
                passenger.setPos(tx, ty, tz);
                passenger.xOld = tx;
                passenger.yOld = ty;
                passenger.zOld = tz;
                
                living.setYRot(yaw);
                living.yRotO = yaw;
                living.yBodyRot = yaw;
                living.yBodyRotO = yaw;
                living.yHeadRot = yaw;
                living.yHeadRotO = yaw;
                
                if (!player.level().isClientSide()) {
                    passenger.teleportTo(tx, ty, tz);
                    
                    // A statue with a stored frozen pose has its six yaw values replaced by the
                    // new facing and is then resynced, so clients rendering from that pose show
                    // the new direction. Without a stored pose nothing is synced here.
                    net.minecraft.nbt.CompoundTag poseTag = living.getPersistentData().getCompound("medusa_frozen_pose");
                    if (!poseTag.isEmpty()) {
                        poseTag.putFloat("yRot", yaw);
                        poseTag.putFloat("yRotO", yaw);
                        poseTag.putFloat("yBodyRot", yaw);
                        poseTag.putFloat("yBodyRotO", yaw);
                        poseTag.putFloat("yHeadRot", yaw);
                        poseTag.putFloat("yHeadRotO", yaw);
                        
                        living.getPersistentData().put("medusa_frozen_pose", poseTag);
                        syncPetrifiedState(living, true);
                    }
                }
            }
        }
        return dropped;
    }

    /**
     * With all incoming damage blocked, a statue only dies or disappears through the deliberate
     * kill, die and discard calls in this class.
     */
    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true); // Petrified entities are invincible
        }
    }

    /**
     * Stops a mob from choosing a petrified entity as a new target; targets picked before
     * petrification are cleared each tick in onEntityTick.
     */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() != null && event.getNewAboutToBeSetTarget().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true); // Cannot be targeted
        }
    }

    /**
     * Petrified players cannot pick up item entities; setting the tri-state to FALSE refuses the
     * pickup.
     */
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (event.getPlayer().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanPickup(net.neoforged.neoforge.common.util.TriState.FALSE);
        }
    }

    /**
     * Experience orbs are refused the same way, by cancelling the pickup.
     */
    @SubscribeEvent
    public static void onXpPickup(net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs on both sides every tick for every entity. A petrified living entity keeps its effect
     * hidden and infinite, has cave formation and guanostone revival advanced on the server, gets
     * its air refilled and, for a player, hunger stopped and blindness hidden. It then falls by
     * hand-applied gravity, and vanilla ticking is cancelled on the server only. For other
     * entities the server applies mass-event petrification and strips petrified targets from mob
     * AI.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (event.getEntity().isRemoved() || (event.getEntity() instanceof LivingEntity l && l.isDeadOrDying())) {
            return; // Skip removed and dying entities
        }

        if (event.getEntity() instanceof LivingEntity living) {
            if (living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                // Spectators cannot stay petrified. The shattering flag set around the removal
                // makes the cleanup treat this as no revival, so there is no revival mark, no
                // sound and no cobblestone burst. The flag is removed afterwards, although the
                // server cleanup has already removed it. The client only removes the effect
                // locally.
                if (living.isSpectator()) {
                    if (!living.level().isClientSide()) {
                        living.getPersistentData().putBoolean("medusa_shattering", true);
                        living.removeEffect(TalriRex.PETRIFIED_EFFECT);
                        living.getPersistentData().remove("medusa_shattering");
                    } else {
                        living.removeEffectNoUpdate(TalriRex.PETRIFIED_EFFECT);
                    }
                    return;
                }

                // A visible instance is swapped for an invisible infinite one. The replacing flag
                // makes onEffectRemove and onEffectExpired return early, so the swap does not
                // count as a revival and keeps all statue state.
                net.minecraft.world.effect.MobEffectInstance inst = living.getEffect(TalriRex.PETRIFIED_EFFECT);
                if (inst != null && inst.isVisible()) {
                    if (!living.level().isClientSide()) {
                        living.getPersistentData().putBoolean("medusa_replacing_effect", true);
                        living.removeEffect(TalriRex.PETRIFIED_EFFECT);
                        // The arguments are an infinite duration, amplifier 0, no ambient, no
                        // particles, icon shown. The replacement is invisible, so this branch runs
                        // at most once per visible instance.
                        living.addEffect(new MobEffectInstance(TalriRex.PETRIFIED_EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
                        living.getPersistentData().remove("medusa_replacing_effect");
                    } else {
                        // The client performs the same swap locally, without the removal update
                        // the server-side removeEffect call makes.
                        living.removeEffectNoUpdate(TalriRex.PETRIFIED_EFFECT);
                        living.addEffect(new MobEffectInstance(TalriRex.PETRIFIED_EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
                    }
                }
                
                if (!living.level().isClientSide()) {
                    if (living instanceof Player player) {
                        tickCaveFormation(player);
                    }

                    // Gradual unpetrification while standing under hanging guanostone
                    int targetTicks = living.getPersistentData().getInt("guano_unpetrify_target_ticks");
                    // The revival duration is drawn once per petrification, uniformly between the
                    // configured bounds inclusive: min 100 and max 300 give 100 + nextInt(201), so
                    // 100 to 300 ticks. It stays stored until the effect cleanup removes it; when
                    // min is not below max, min is used.
                    if (targetTicks <= 0) {
                        int min = Config.GUANO_UNPETRIFY_MIN_TICKS.get();
                        int max = Config.GUANO_UNPETRIFY_MAX_TICKS.get();
                        if (min >= max) targetTicks = min;
                        else targetTicks = min + living.level().random.nextInt(max - min + 1);
                        living.getPersistentData().putInt("guano_unpetrify_target_ticks", targetTicks);
                    }

                    // Progress rises one per tick while a hanging guanostone with guanostone
                    // directly above hangs over the head, and falls one per tick elsewhere, so
                    // time spent away cancels time spent under it. Reaching the target removes the
                    // effect, and the removal cleanup marks the entity as revived and deletes both
                    // guano keys.
                    int progress = living.getPersistentData().getInt("guano_unpetrify_progress");
                    if (isUnderHangingGuanostone(living)) {
                        progress++;
                        if (progress >= targetTicks) {
                            living.removeEffect(TalriRex.PETRIFIED_EFFECT);
                        } else {
                            living.getPersistentData().putInt("guano_unpetrify_progress", progress);
                        }
                    } else if (progress > 0) {
                        progress--; // Progress decays by one tick for every tick spent outside
                        if (progress == 0) living.getPersistentData().remove("guano_unpetrify_progress");
                        else living.getPersistentData().putInt("guano_unpetrify_progress", progress);
                    }
                }
                
                // Prevent drowning
                if (living.getAirSupply() < living.getMaxAirSupply()) {
                    // Air is topped up every tick on both sides, so a statue under water never
                    // runs out.
                    living.setAirSupply(living.getMaxAirSupply());
                }

                // Statue players: no exhaustion, hidden blindness
                if (living instanceof Player player) {
                    // Exhaustion is zeroed every tick, so a petrified player's hunger never drops.
                    player.getFoodData().setExhaustion(0.0f);
                    
                    // Blindness is added only when the player has none: infinite, not ambient,
                    // with neither particles nor icon, and the tag records that it came from here.
                    // A player who already has blindness from elsewhere gets neither the new
                    // effect nor the tag.
                    if (!player.hasEffect(net.minecraft.world.effect.MobEffects.BLINDNESS)) {
                        player.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.BLINDNESS, MobEffectInstance.INFINITE_DURATION, 0, false, false, false));
                        player.addTag("medusa_hidden_blindness");
                    }
                }

                // Apply gravity to petrified entities that are not riding anything
                if (!living.isPassenger()) {
                    // Passengers are skipped so carried statues move with their carrier; a free
                    // statue gets gravity turned back on if something turned it off.
                    if (living.isNoGravity()) living.setNoGravity(false);
                    
                    // Horizontal motion is dropped every tick, so a statue only ever moves
                    // straight down. With a gravity of 0.08, the first tick moves -0.08 and then
                    // keeps 98% as drag (-0.0784), and the second moves -0.1584. Landing zeroes
                    // the speed. The clamp caps a single tick's drop at 3.92 blocks.
                    double gravity = living.getGravity();
                    Vec3 vec = living.getDeltaMovement();
                    double newY = vec.y - gravity;
                    
                    // Terminal velocity clamp to prevent skipping through the ground
                    if (newY < -3.92D) {
                        newY = -3.92D;
                    }
                    living.setDeltaMovement(0.0D, newY, 0.0D);
                    living.move(MoverType.SELF, new Vec3(0.0D, newY, 0.0D));
                    if (living.onGround()) {
                        living.setDeltaMovement(0.0D, 0.0D, 0.0D);
                    } else {
                        // Artificial air resistance
                        living.setDeltaMovement(0.0D, living.getDeltaMovement().y * 0.98D, 0.0D);
                    }
                } 
                
                // Cancel vanilla ticking on the server
                if (!living.level().isClientSide()) {
                    // Cancelling only on the server skips the whole vanilla tick there, which is
                    // why air, gravity and the rest are handled above; the client keeps its normal
                    // tick.
                    event.setCanceled(true);
                }
            } else if (!living.level().isClientSide()) {
                // --- MASS PETRIFICATION EVENT LOGIC ---
                if (MassPetrificationData.isEventOccurredCached && living.level().getGameRules().getBoolean(TalriRex.RULE_DO_MASS_PETRIFICATION_EVENT)) {
                    // Mass petrification only runs while the event has occurred and its game rule
                    // is on, and only in the overworld; other dimensions just exempt players.
                    if (living.level().dimension() == Level.OVERWORLD) {
                        // Checked every tick for non-petrified entities. In the overworld, villagers
                        // and players that have never been revived are petrified once the event
                        // has happened; players only under the spawn rule and canBePetrified, as on
                        // login.
                        if ((living instanceof Player || living instanceof Villager) && !hasBeenUnpetrifiedBefore(living) && canBePetrified(living)
                                && (living instanceof Villager || living.level().getGameRules().getBoolean(TalriRex.RULE_SPAWN_PETRIFIED))) {
                            // Once petrified, the entity leaves this branch. After a later
                            // revival, the unpetrified mark keeps this check from matching it
                            // again.
                            petrifyEntity(living, true);
                        }
                    } else {
                        // Outside the overworld a never-revived player is marked as revived. This
                        // exempts them from the event for good, since both this tick check and the
                        // login check need the mark to be absent.
                        if (living instanceof Player && !hasBeenUnpetrifiedBefore(living)) {
                            markUnpetrified(living);
                        }
                    }
                }

                // --- AI PROTECTION ---
                if (living instanceof Mob mob) {
                    // Clears petrified entities from a mob's target, revenge target and brain
                    // attack-target memory on every server tick. This covers targets set before
                    // the victim was petrified, which onChangeTarget never saw.
                    if (mob.getTarget() != null && mob.getTarget().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                        mob.setTarget(null);
                    }
                    if (mob.getLastHurtByMob() != null && mob.getLastHurtByMob().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                        mob.setLastHurtByMob(null);
                    }
                    if (mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
                        java.util.Optional<LivingEntity> brainTarget = mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET);
                        if (brainTarget.isPresent() && brainTarget.get().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                            mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
                        }
                    }
                }
            }
        }
    }

    /**
     * Snapshots animation timers, swing state, pose, all rotations, movement flags and velocity
     * into one tag. Callers store it under medusa_frozen_pose and send it in the sync payload;
     * tryDropPetrifiedPassengers later rewrites only its yaw values.
     */
    public static net.minecraft.nbt.CompoundTag capturePoseTag(LivingEntity entity) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putInt("tickCount", entity.tickCount);
        tag.putFloat("walkSpeed", entity.walkAnimation.speed());
        tag.putFloat("walkPos", entity.walkAnimation.position());
        
        // The walk animation's raw fields are read by reflection. If a lookup or read fails, both
        // saved values fall back to what the public position() and speed() accessors return.
        try {
            java.lang.reflect.Field posField = net.minecraft.world.entity.WalkAnimationState.class.getDeclaredField("position");
            posField.setAccessible(true);
            tag.putFloat("savedWalkPos", posField.getFloat(entity.walkAnimation));
            
            java.lang.reflect.Field speedField = net.minecraft.world.entity.WalkAnimationState.class.getDeclaredField("speed");
            speedField.setAccessible(true);
            tag.putFloat("savedWalkSpeed", speedField.getFloat(entity.walkAnimation));
        } catch (Exception e) {
            tag.putFloat("savedWalkPos", entity.walkAnimation.position());
            tag.putFloat("savedWalkSpeed", entity.walkAnimation.speed());
        }
        
        tag.putFloat("attackAnim", entity.attackAnim);
        tag.putFloat("oAttackAnim", entity.oAttackAnim);
        tag.putInt("swingTime", entity.swingTime);
        tag.putString("pose", entity.getPose().name());
        tag.putFloat("yBodyRot", entity.yBodyRot);
        tag.putFloat("yBodyRotO", entity.yBodyRotO);
        tag.putFloat("yHeadRot", entity.yHeadRot);
        tag.putFloat("yHeadRotO", entity.yHeadRotO);
        tag.putFloat("xRot", entity.getXRot());
        tag.putFloat("xRotO", entity.xRotO);
        tag.putFloat("yRot", entity.getYRot());
        tag.putFloat("yRotO", entity.yRotO);
        tag.putBoolean("isFallFlying", entity.isFallFlying());
        tag.putBoolean("isSwimming", entity.isSwimming());
        tag.putBoolean("isShiftKeyDown", entity.isShiftKeyDown());
        tag.putBoolean("isSprinting", entity.isSprinting());
        tag.putInt("fallFlyTicks", entity.getFallFlyingTicks());
        tag.putDouble("dx", entity.getDeltaMovement().x);
        tag.putDouble("dy", entity.getDeltaMovement().y);
        tag.putDouble("dz", entity.getDeltaMovement().z);
        
        // reflFields walks from the runtime class up to, but not including, LivingEntity or
        // Entity, so only subclass fields are captured, such as those declared in Player and
        // ServerPlayer for a player. Each non-static Number or Boolean field is stored as its
        // string form under its simple name. Superclasses are visited later, so on a name clash
        // their value overwrites the subclass's. Fields whose read throws are skipped.
        net.minecraft.nbt.CompoundTag reflTag = new net.minecraft.nbt.CompoundTag();
        Class<?> clazz = entity.getClass();
        while (clazz != null && clazz != LivingEntity.class && clazz != Entity.class) {
            for (java.lang.reflect.Field field : clazz.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        Object val = field.get(entity);
                        if (val instanceof Number || val instanceof Boolean) {
                            reflTag.putString(field.getName(), val.toString());
                        }
                    } catch (Exception ignored) {}
                }
            }
            clazz = clazz.getSuperclass();
        }
        tag.put("reflFields", reflTag);
        
        return tag;
    }

    /**
     * When a player starts tracking a petrified entity, including one that only carries the
     * is-petrified tag, that single player is sent its pose. A pose captured here is stored, so
     * later syncs reuse it. The cobblestone flag is added to a copy, so the stored pose never
     * carries it.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof LivingEntity living && (living.hasEffect(TalriRex.PETRIFIED_EFFECT) || living.getTags().contains("talrirex_is_petrified")) && event.getEntity() instanceof ServerPlayer sp) {
            net.minecraft.nbt.CompoundTag poseTag = living.getPersistentData().getCompound("medusa_frozen_pose");
            if (poseTag.isEmpty()) {
                poseTag = capturePoseTag(living);
                living.getPersistentData().put("medusa_frozen_pose", poseTag);
            }
            if (living.getPersistentData().getBoolean("medusa_cobble_statue")) {
                poseTag = poseTag.copy();
                poseTag.putBoolean("medusa_cobble_statue", true);
            }
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, new PetrifiedEntitySyncPayload(living.getId(), true, poseTag));
        }
    }

    /**
     * On login, mass petrification is applied to overworld players under the same conditions as
     * the per-tick check, plus the spawn rule and canBePetrified. Players logging in elsewhere are
     * exempted with the revival mark. Afterwards a petrified player is sent their own pose,
     * captured first if none is stored.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Handle Mass Petrification event dimension logic
        if (!event.getEntity().level().isClientSide() && MassPetrificationData.isEventOccurredCached && event.getEntity().level().getGameRules().getBoolean(TalriRex.RULE_DO_MASS_PETRIFICATION_EVENT)) {
            if (event.getEntity().level().dimension() == Level.OVERWORLD) {
                if (event.getEntity().level().getGameRules().getBoolean(TalriRex.RULE_SPAWN_PETRIFIED) &&
                    !hasBeenUnpetrifiedBefore(event.getEntity()) &&
                    !event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT) &&
                    canBePetrified(event.getEntity())) {
                    petrifyEntity(event.getEntity(), true);
                }
            } else {
                if (!hasBeenUnpetrifiedBefore(event.getEntity())) {
                    markUnpetrified(event.getEntity());
                }
            }
        }

        // Sync the petrified state of an already petrified player to that player
        if (event.getEntity() instanceof ServerPlayer sp) {
            if (sp.hasEffect(TalriRex.PETRIFIED_EFFECT) || sp.getTags().contains("talrirex_is_petrified")) {
                net.minecraft.nbt.CompoundTag poseTag = sp.getPersistentData().getCompound("medusa_frozen_pose");
                if (poseTag.isEmpty()) {
                    poseTag = capturePoseTag(sp);
                    sp.getPersistentData().put("medusa_frozen_pose", poseTag);
                }
                if (sp.getPersistentData().getBoolean("medusa_cobble_statue")) {
                    poseTag = poseTag.copy();
                    poseTag.putBoolean("medusa_cobble_statue", true);
                }
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, new PetrifiedEntitySyncPayload(sp.getId(), true, poseTag));
            }
        }
    }

    /**
     * Carries petrification state across a death respawn. Giving up, shown by medusa_gave_up on
     * the old player, always ends with a revival mark and no respawn petrification. Otherwise an
     * old revival mark carries over. A player who was petrified, tagged, mid-shatter or
     * mass-petrified is flagged to be petrified again on respawn when the spawn rule is on, and
     * the mass tag is copied.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.isWasDeath()) {
            if (event.getOriginal().getPersistentData().getBoolean("medusa_gave_up")) {
                markUnpetrified(event.getEntity());
                return;
            }
            if (hasBeenUnpetrifiedBefore(event.getOriginal())) {
                markUnpetrified(event.getEntity());
            }
            
            // medusa_shattering is included because a shattered player has the effect removed
            // before kill. By the time of the clone, the effect and tags are already cleared, and
            // only that flag, set again just before kill, remains.
            boolean wasPetrified = event.getOriginal().hasEffect(TalriRex.PETRIFIED_EFFECT) || 
                                   event.getOriginal().getTags().contains("talrirex_is_petrified") ||
                                   event.getOriginal().getPersistentData().getBoolean("medusa_shattering") ||
                                   event.getOriginal().getTags().contains("talrirex_mass_petrified");
                                   
            if (wasPetrified && event.getEntity().level().getGameRules().getBoolean(TalriRex.RULE_SPAWN_PETRIFIED)) {
                event.getEntity().getPersistentData().putBoolean("medusa_respawn_petrified", true);
                if (event.getOriginal().getTags().contains("talrirex_mass_petrified")) {
                    event.getEntity().addTag("talrirex_mass_petrified");
                }
            }
        }
    }

    /**
     * Consumes the flag set in onPlayerClone and petrifies the new player, passing whether the
     * copied mass tag is present.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (!event.getEntity().level().isClientSide() && event.getEntity().getPersistentData().getBoolean("medusa_respawn_petrified")) {
            event.getEntity().getPersistentData().remove("medusa_respawn_petrified");
            boolean wasMass = event.getEntity().getTags().contains("talrirex_mass_petrified");
            petrifyEntity(event.getEntity(), wasMass);
        }
    }

    /**
     * Server-only revival burst: a basalt break sound with pitch jittered around 0.9 by up to ±0.2
     * (the difference of two random floats times 0.2), and stone plus basalt particles spread over
     * a third of the box.
     */
    public static void playDepetrificationEffects(LivingEntity entity) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(), Blocks.BASALT.defaultBlockState().getSoundType().getBreakSound(), SoundSource.PLAYERS, 1.2F, 0.9F + (serverLevel.random.nextFloat() - serverLevel.random.nextFloat()) * 0.2F);
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                    entity.getX(), entity.getY() + entity.getBbHeight() / 2.0D, entity.getZ(), 50,
                    entity.getBbWidth() / 3.0D, entity.getBbHeight() / 3.0D, entity.getBbWidth() / 3.0D, 0.15D);
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BASALT.defaultBlockState()),
                    entity.getX(), entity.getY() + entity.getBbHeight() / 2.0D, entity.getZ(), 30,
                    entity.getBbWidth() / 3.0D, entity.getBbHeight() / 3.0D, entity.getBbWidth() / 3.0D, 0.15D);
        }
    }

    /**
     * Only players are restricted: spectators never, and creative players only when the creative
     * rule allows it. Every other living entity returns true.
     */
    public static boolean canBePetrified(LivingEntity living) {
        if (living instanceof net.minecraft.world.entity.player.Player player) {
            if (player.isSpectator()) return false;
            if (player.isCreative() && !player.level().getGameRules().getBoolean(TalriRex.RULE_PETRIFY_CREATIVE_PLAYERS)) return false;
        }
        return true;
    }

    /**
     * Applies an invisible infinite petrified effect, tags the entity, captures its current pose
     * and syncs it. An already petrified entity is left untouched, so a second call cannot add the
     * mass tag or recapture the pose. Spectators are refused before anything is done.
     */
    public static void petrifyEntity(LivingEntity living, boolean isMassEvent) {
        if (living.isSpectator()) return;
        if (!living.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            living.addEffect(new MobEffectInstance(
                    TalriRex.PETRIFIED_EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            
            living.addTag("talrirex_is_petrified");
            if (isMassEvent) {
                living.addTag("talrirex_mass_petrified");
            }

            net.minecraft.nbt.CompoundTag poseTag = capturePoseTag(living);
            living.getPersistentData().put("medusa_frozen_pose", poseTag);

            syncPetrifiedState(living, true);
        }
    }

    /**
     * Sends the state to every player tracking the entity and to the entity itself when it is a
     * player. Revival sends an empty tag. Petrification sends the stored pose, capturing and
     * storing one first if none exists, with the cobblestone flag added to a copy when set, so the
     * same stored pose serves both looks.
     */
    public static void syncPetrifiedState(LivingEntity living, boolean petrified) {
        if (!petrified) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(living, new PetrifiedEntitySyncPayload(living.getId(), false, new net.minecraft.nbt.CompoundTag()));
        } else {
            net.minecraft.nbt.CompoundTag poseTag = living.getPersistentData().getCompound("medusa_frozen_pose");
            if (poseTag.isEmpty()) {
                poseTag = capturePoseTag(living);
                living.getPersistentData().put("medusa_frozen_pose", poseTag);
            }
            if (living.getPersistentData().getBoolean("medusa_cobble_statue")) {
                poseTag = poseTag.copy();
                poseTag.putBoolean("medusa_cobble_statue", true);
            }
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(living, new PetrifiedEntitySyncPayload(living.getId(), true, poseTag));
        }
    }

    /**
     * The mark is kept both as an entity tag and as a persistent boolean; either one counts, and
     * markUnpetrified writes both.
     */
    public static boolean hasBeenUnpetrifiedBefore(LivingEntity entity) {
        return entity.getTags().contains("talrirex_unpetrified_once") ||
               entity.getPersistentData().getBoolean("talrirex_unpetrified_once");
    }

    public static void markUnpetrified(LivingEntity entity) {
        entity.addTag("talrirex_unpetrified_once");
        entity.getPersistentData().putBoolean("talrirex_unpetrified_once", true);
    }

    /**
     * Keeps the petrified effect off spectators from the start, matching the removal in
     * onEntityTick and the early return in petrifyEntity.
     */
    @SubscribeEvent
    public static void onEffectApplicable(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable event) {
        if (event.getEffectInstance() != null && event.getEffectInstance().getEffect() == TalriRex.PETRIFIED_EFFECT) {
            if (event.getEntity().isSpectator()) {
                event.setResult(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        }
    }

    /**
     * A cobblestone statue that is revived, other than by shattering and while alive, bursts
     * instead of coming back: a non-player is discarded and a player dies. Returning true stops
     * both cleanup handlers before the revival mark, effects and key cleanup. A dying player keeps
     * its tags and the shattering flag, so onPlayerClone treats it as petrified and, under the
     * spawn rule, it respawns petrified.
     */
    private static boolean handleCobblestoneRevivalExplosion(LivingEntity entity) {
        boolean isCobbleStatue = entity.getPersistentData().getBoolean("medusa_cobble_statue");
        boolean isShattering = entity.getPersistentData().getBoolean("medusa_shattering");

        if (isCobbleStatue && !isShattering && !entity.isDeadOrDying()) {
            ServerLevel sLevel = (ServerLevel) entity.level();
            sLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.5F, 1.0F);
            sLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvents.SLIME_DEATH, SoundSource.PLAYERS, 1.5F, 0.5F);
            sLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.NETHER_WART_BLOCK.defaultBlockState()), entity.getX(), entity.getY() + entity.getBbHeight() / 2.0D, entity.getZ(), 100, entity.getBbWidth() / 2.0D, entity.getBbHeight() / 2.0D, entity.getBbWidth() / 2.0D, 0.2D);
            
            // The shattering flag and discard make sure this entity is not treated as revived
            // anywhere else. A player dies instead (kill() would be refused while the effect is
            // still on), so they respawn.
            entity.getPersistentData().putBoolean("medusa_shattering", true);
            entity.ejectPassengers();
            if (entity instanceof Player) { entity.setHealth(0.0F); entity.die(entity.damageSources().genericKill()); } else entity.discard();
            syncPetrifiedState(entity, false);
            return true;
        }
        return false;
    }

    /**
     * Shared revival cleanup for a removed petrified effect. It is skipped during the visibility
     * swap and for an entity already removed for any reason other than being killed. Dismounting
     * runs on both sides. On the server a cobblestone statue bursts instead; otherwise the entity
     * is marked revived unless shattering or dying, plays the revival effects if tagged and not
     * shattering, and has its statue and cave keys cleared before clients are told.
     */
    @SubscribeEvent
    public static void onEffectRemove(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Remove event) {
        if (event.getEntity().getPersistentData().getBoolean("medusa_replacing_effect")) return;
        if (event.getEntity().isRemoved() && event.getEntity().getRemovalReason() != Entity.RemovalReason.KILLED) return;
        if (event.getEffect() == TalriRex.PETRIFIED_EFFECT) {
            event.getEntity().getPersistentData().putBoolean("medusa_dropping", true);
            event.getEntity().stopRiding();
            event.getEntity().getPersistentData().remove("medusa_dropping");
            
            if (!event.getEntity().level().isClientSide()) {
                if (handleCobblestoneRevivalExplosion(event.getEntity())) return;

                boolean isShattering = event.getEntity().getPersistentData().getBoolean("medusa_shattering");
                boolean isDying = event.getEntity().isDeadOrDying();
                if (!isShattering && !isDying) {
                    markUnpetrified(event.getEntity());
                }

                // The is-petrified tag gates the effects, so a removal on an entity without that
                // tag makes no sound or particles.
                if (event.getEntity().getTags().contains("talrirex_is_petrified") && !isShattering) {
                    playDepetrificationEffects(event.getEntity());
                }

                // The keys cleared here include the shattering flag itself, which is why
                // applyStatueBreakDamage sets it again after removeEffect before killing a player.
                event.getEntity().removeTag("talrirex_is_petrified");
                event.getEntity().removeTag("talrirex_mass_petrified");
                event.getEntity().getPersistentData().remove("medusa_frozen_pose");
                event.getEntity().getPersistentData().remove("guano_unpetrify_progress");
                event.getEntity().getPersistentData().remove("guano_unpetrify_target_ticks");
                event.getEntity().getPersistentData().remove("medusa_mining_progress");
                event.getEntity().getPersistentData().remove("medusa_shattering");
                
                // Cleanup Cave data tags
                clearCaveTags(event.getEntity());

                syncPetrifiedState(event.getEntity(), false);
            }
        }
    }

    /**
     * Same cleanup as onEffectRemove for an effect running out, except that the revival mark is
     * set even for a shattering or dying entity.
     */
    @SubscribeEvent
    public static void onEffectExpired(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Expired event) {
        if (event.getEntity().getPersistentData().getBoolean("medusa_replacing_effect")) return;
        if (event.getEntity().isRemoved() && event.getEntity().getRemovalReason() != Entity.RemovalReason.KILLED) return;
        if (event.getEffectInstance() != null && event.getEffectInstance().getEffect() == TalriRex.PETRIFIED_EFFECT) {
            event.getEntity().getPersistentData().putBoolean("medusa_dropping", true);
            event.getEntity().stopRiding();
            event.getEntity().getPersistentData().remove("medusa_dropping");
            
            if (!event.getEntity().level().isClientSide()) {
                if (handleCobblestoneRevivalExplosion(event.getEntity())) return;

                markUnpetrified(event.getEntity());
                boolean isShattering = event.getEntity().getPersistentData().getBoolean("medusa_shattering");
                if (event.getEntity().getTags().contains("talrirex_is_petrified") && !isShattering) {
                    playDepetrificationEffects(event.getEntity());
                }

                event.getEntity().removeTag("talrirex_is_petrified");
                event.getEntity().removeTag("talrirex_mass_petrified");
                event.getEntity().getPersistentData().remove("medusa_frozen_pose");
                event.getEntity().getPersistentData().remove("guano_unpetrify_progress");
                event.getEntity().getPersistentData().remove("guano_unpetrify_target_ticks");
                event.getEntity().getPersistentData().remove("medusa_mining_progress");
                event.getEntity().getPersistentData().remove("medusa_shattering");

                // Cleanup Cave data tags
                clearCaveTags(event.getEntity());

                syncPetrifiedState(event.getEntity(), false);
            }
        }
    }

    /**
     * With these keys gone, tickCaveFormation sees a count of zero and runs its first-tick branch
     * again for any later mass petrification, picking a fresh anchor, cave roll and decay
     * interval.
     */
    private static void clearCaveTags(LivingEntity entity) {
        entity.getPersistentData().remove("medusa_cave_formation_ticks");
        entity.getPersistentData().remove("medusa_cave_formed");
        entity.getPersistentData().remove("medusa_cave_center_x");
        entity.getPersistentData().remove("medusa_cave_center_y");
        entity.getPersistentData().remove("medusa_cave_center_z");
        entity.getPersistentData().remove("medusa_decay_interval");
        entity.getPersistentData().remove("medusa_has_miracle_cave");
    }

    /**
     * Runs every server tick for a petrified player with the mass tag until the formed flag is
     * set. The first call records the anchor block and facing and rolls for a cave, and each call
     * counts one tick. Before the configured count it decays inventory at a steady rate, runs
     * building decay and, for a cave, carves three random blocks. When the count is reached, it
     * carves and plants the whole cave, places the guanostone, consumes the rest of the inventory
     * and sets the formed flag.
     */
    private static void tickCaveFormation(Player player) {
        if (!player.getTags().contains("talrirex_mass_petrified") || player.getPersistentData().getBoolean("medusa_cave_formed")) {
            return;
        }

        int caveTicks = player.getPersistentData().getInt("medusa_cave_formation_ticks");
        int maxCaveTicks = com.talrirex.Config.CAVE_FORMATION_TICKS.get();

        // The count is zero only before its first increment, so this branch runs once per
        // formation.
        if (caveTicks == 0) {
            // First tick: record anchor position and determine if it's a "Miracle Cave"
            player.getPersistentData().putInt("medusa_cave_center_x", player.getBlockX());
            player.getPersistentData().putInt("medusa_cave_center_y", player.getBlockY());
            player.getPersistentData().putInt("medusa_cave_center_z", player.getBlockZ());
            player.getPersistentData().putFloat("medusa_cave_facing", player.getYRot());

            MassPetrificationData massData = MassPetrificationData.get((ServerLevel) player.level());
            
            boolean getsCave = false;
            // The first player in the world to reach this branch always gets a cave, and
            // MassPetrificationData is marked dirty so that choice is saved. Later players roll
            // nextInt(100) < chance: a chance of 5 accepts 0 to 4, which is 5 in 100.
            if (!massData.guaranteedCaveAssigned) {
                massData.guaranteedCaveAssigned = true;
                massData.setDirty();
                getsCave = true;
            } else {
                // Regular players have small random chance for a cave
                int chance = com.talrirex.Config.MIRACLE_CAVE_CHANCE.get();
                getsCave = player.level().random.nextInt(100) < chance;
            }
            player.getPersistentData().putBoolean("medusa_has_miracle_cave", getsCave);
        }

        int cx = player.getPersistentData().getInt("medusa_cave_center_x");
        int cy = player.getPersistentData().getInt("medusa_cave_center_y");
        int cz = player.getPersistentData().getInt("medusa_cave_center_z");
        float yRot = player.getPersistentData().getFloat("medusa_cave_facing");
        // The count is incremented before the checks below, so the first call is tick 1. With 6000
        // configured, ticks 1 to 5999 take the steady branch and tick 6000 the final one.
        caveTicks++;
        player.getPersistentData().putInt("medusa_cave_formation_ticks", caveTicks);

        ServerLevel serverLevel = (ServerLevel) player.level();

        // Initialize inventory decay interval if it hasn't been calculated yet
        if (player.getPersistentData().getInt("medusa_decay_interval") == 0) {
            // Zero means the interval has not been worked out yet. It spreads the countable items
            // evenly over the formation: 6000 ticks and 200 items give one item every 30 ticks.
            // With no countable items, or decay disabled, -1 is stored, so the count is not
            // repeated and the modulo branch never fires.
            int totalItems = countTotalItems(player);
            if (totalItems > 0) {
                int interval = Math.max(1, maxCaveTicks / totalItems);
                player.getPersistentData().putInt("medusa_decay_interval", interval);
            } else {
                player.getPersistentData().putInt("medusa_decay_interval", -1); // Mark as calculated (no items)
            }
        }

        int decayInterval = player.getPersistentData().getInt("medusa_decay_interval");
        boolean hasMiracleCave = player.getPersistentData().getBoolean("medusa_has_miracle_cave");

        if (caveTicks < maxCaveTicks) {
            // Smooth inventory decay consumption (evenly spread over mountain forming time)
            if (decayInterval > 0 && caveTicks % decayInterval == 0) {
                // The interval is fixed once worked out, so items gained later do not speed up the
                // steady decay; whatever remains is consumed all at once on the final tick.
                decayOneItem(player, serverLevel);
            }

            // Building decay
            if (com.talrirex.Config.ENABLE_BUILDING_DECAY.get()) {
                tickBuildingDecay(player, serverLevel, maxCaveTicks);
            }

            // Growing a small miracle cave inside!
            if (hasMiracleCave) {
                // Carve outs at several random locations during the main ticks
                for (int i = 0; i < 3; i++) {
                    // Offsets span -7 to 7 on x and z and -2 to 7 on y around the anchor, inside
                    // the box the final pass sweeps.
                    int rx = cx + serverLevel.random.nextInt(15) - 7;
                    int ry = cy + serverLevel.random.nextInt(10) - 2;
                    int rz = cz + serverLevel.random.nextInt(15) - 7;
                    formCaveBlock(serverLevel, new BlockPos(rx, ry, rz), cx, cy, cz, yRot, false);
                }
            }
        } else {
            // Final tick for formation: finalize cave terrain
            if (hasMiracleCave) {
                // Finalize the cave with a large burst of terrain carving
                for (int x = cx - 7; x <= cx + 7; x++) {
                    // The final pass sweeps every block from -7 to 7 on x and z and -3 to 7 on y
                    // around the anchor, 15 × 11 × 15 = 2475 calls, each settled by
                    // formCaveBlock's ellipsoid test.
                    for (int y = cy - 3; y <= cy + 7; y++) {
                        for (int z = cz - 7; z <= cz + 7; z++) {
                            formCaveBlock(serverLevel, new BlockPos(x, y, z), cx, cy, cz, yRot, true);
                        }
                    }
                }

                // Plant biome-specific greenery on the top of the mountain!
                for (int x = cx - 8; x <= cx + 8; x++) {
                    // For each column within 8 blocks, scanning down from 8 above to 2 below the
                    // anchor, the first non-air full block with air above is the surface. One roll
                    // r picks at most one plant, and the break then moves on to the next column.
                    // farEnough needs more than 3.5 blocks horizontally from the anchor: offset
                    // (3, 2) gives √13 ≈ 3.61 and qualifies, while (2, 2) gives about 2.83 and
                    // does not.
                    for (int z = cz - 8; z <= cz + 8; z++) {
                        for (int y = (cy + 8); y >= cy - 2; y--) {
                            BlockPos surfacePos = new BlockPos(x, y, z);
                            BlockState surfState = serverLevel.getBlockState(surfacePos);

                            if (!surfState.isAir() && surfState.isCollisionShapeFullBlock(serverLevel, surfacePos)
                                    && serverLevel.getBlockState(surfacePos.above()).isAir()) {
                                BlockPos plantPos = surfacePos.above();
                                int bType = getBiomeType(serverLevel, surfacePos);
                                float r = serverLevel.random.nextFloat();
                                boolean farEnough = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz)) > 3.5;

                                // Desert and badlands share thresholds on sand or red sand. r
                                // below 0.08 gives a cactus if far enough; otherwise r below 0.25
                                // gives a dead bush, so a near-centre roll of 0.05 still yields a
                                // dead bush.
                                if (bType == 1) { // DESERT
                                    if (surfState.is(Blocks.SAND) || surfState.is(Blocks.RED_SAND)) {
                                        if (r < 0.08f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.CACTUS.defaultBlockState());
                                        } else if (r < 0.25f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.DEAD_BUSH.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 2) { // BADLANDS
                                    if (surfState.is(Blocks.SAND) || surfState.is(Blocks.RED_SAND)) {
                                        if (r < 0.08f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.CACTUS.defaultBlockState());
                                        } else if (r < 0.25f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.DEAD_BUSH.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 3) { // ICY
                                    // Icy surfaces get a snow layer on 45% of rolls.
                                    if (r < 0.45f && surfState.isCollisionShapeFullBlock(serverLevel, surfacePos)) {
                                        serverLevel.setBlockAndUpdate(plantPos, Blocks.SNOW.defaultBlockState());
                                    } else if (r < 0.5f && farEnough && bType == 4 && surfState.is(Blocks.SNOW_BLOCK)) {
                                        serverLevel.setBlockAndUpdate(plantPos, Blocks.SPRUCE_SAPLING.defaultBlockState());
                                        if (Blocks.SPRUCE_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                            sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                        }
                                    }
                                } else if (bType == 4) { // SNOWY
                                    // Snowy: a snow layer for r below 0.45; for rolls from 0.45 to
                                    // 0.5, a far-enough snow block gets a spruce sapling that is
                                    // then passed to advanceTree.
                                    if (r < 0.45f && surfState.isCollisionShapeFullBlock(serverLevel, surfacePos)) {
                                        serverLevel.setBlockAndUpdate(plantPos, Blocks.SNOW.defaultBlockState());
                                    } else if (r < 0.5f && farEnough && bType == 4 && surfState.is(Blocks.SNOW_BLOCK)) {
                                        serverLevel.setBlockAndUpdate(plantPos, Blocks.SPRUCE_SAPLING.defaultBlockState());
                                        if (Blocks.SPRUCE_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                            sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                        }
                                    }
                                } else if (bType == 5) { // TAIGA
                                    // Taiga on grass, podzol or dirt: a spruce sapling below 0.08
                                    // when far enough, a fern below 0.30, short grass below 0.45,
                                    // nothing above that.
                                    if (surfState.is(Blocks.GRASS_BLOCK) || surfState.is(Blocks.PODZOL) || surfState.is(Blocks.DIRT)) {
                                        if (r < 0.08f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SPRUCE_SAPLING.defaultBlockState());
                                            if (Blocks.SPRUCE_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.30f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.FERN.defaultBlockState());
                                        } else if (r < 0.45f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 6) { // JUNGLE
                                    // Jungle on grass or dirt: a jungle sapling below 0.10 when
                                    // far enough, a fern below 0.35, a melon below 0.42.
                                    if (surfState.is(Blocks.GRASS_BLOCK) || surfState.is(Blocks.DIRT)) {
                                        if (r < 0.10f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.JUNGLE_SAPLING.defaultBlockState());
                                            if (Blocks.JUNGLE_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.35f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.FERN.defaultBlockState());
                                        } else if (r < 0.42f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.MELON.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 7) { // SAVANNA
                                    // Savanna on grass or coarse dirt: an acacia sapling below
                                    // 0.08 when far enough, tall grass below 0.35, short grass
                                    // below 0.50.
                                    if (surfState.is(Blocks.GRASS_BLOCK) || surfState.is(Blocks.COARSE_DIRT)) {
                                        if (r < 0.08f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.ACACIA_SAPLING.defaultBlockState());
                                            if (Blocks.ACACIA_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.35f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.TALL_GRASS.defaultBlockState());
                                        } else if (r < 0.50f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 8) { // CHERRY
                                    // Cherry on grass only: a cherry sapling below 0.08 when far
                                    // enough, pink petals below 0.40, short grass below 0.50.
                                    if (surfState.is(Blocks.GRASS_BLOCK)) {
                                        if (r < 0.08f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.CHERRY_SAPLING.defaultBlockState());
                                            if (Blocks.CHERRY_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.40f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.PINK_PETALS.defaultBlockState());
                                        } else if (r < 0.50f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 9) { // DARK_FOREST
                                    if (surfState.is(Blocks.GRASS_BLOCK) || surfState.is(Blocks.PODZOL)) {
                                        // A dark oak needs a 2×2 group: the east, south and
                                        // south-east ground blocks must match this surface block
                                        // and the three spaces above them must be air. All four
                                        // then get saplings, and advanceTree is called on the
                                        // north-west one.
                                        if (r < 0.06f && farEnough && serverLevel.getBlockState(surfacePos.east()).is(surfState.getBlock()) &&
                                                serverLevel.getBlockState(surfacePos.south()).is(surfState.getBlock()) &&
                                                serverLevel.getBlockState(surfacePos.east().south()).is(surfState.getBlock()) &&
                                                serverLevel.getBlockState(plantPos.east()).isAir() &&
                                                serverLevel.getBlockState(plantPos.south()).isAir() &&
                                                serverLevel.getBlockState(plantPos.east().south()).isAir()) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.DARK_OAK_SAPLING.defaultBlockState());
                                            serverLevel.setBlockAndUpdate(plantPos.east(), Blocks.DARK_OAK_SAPLING.defaultBlockState());
                                            serverLevel.setBlockAndUpdate(plantPos.south(), Blocks.DARK_OAK_SAPLING.defaultBlockState());
                                            serverLevel.setBlockAndUpdate(plantPos.east().south(), Blocks.DARK_OAK_SAPLING.defaultBlockState());
                                            if (Blocks.DARK_OAK_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.20f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.RED_MUSHROOM.defaultBlockState());
                                        } else if (r < 0.35f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.BROWN_MUSHROOM.defaultBlockState());
                                        } else if (r < 0.50f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 10) { // MUSHROOM
                                    // Mycelium gets a red mushroom on a quarter of rolls and a
                                    // brown one on another quarter.
                                    if (surfState.is(Blocks.MYCELIUM)) {
                                        if (r < 0.25f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.RED_MUSHROOM.defaultBlockState());
                                        } else if (r < 0.50f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.BROWN_MUSHROOM.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 11) { // BIRCH
                                    // Birch on grass only: a birch sapling below 0.08 when far
                                    // enough, short grass below 0.30, a dandelion below 0.45.
                                    if (surfState.is(Blocks.GRASS_BLOCK)) {
                                        if (r < 0.08f && farEnough) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.BIRCH_SAPLING.defaultBlockState());
                                            if (Blocks.BIRCH_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.30f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                        } else if (r < 0.45f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.DANDELION.defaultBlockState());
                                        }
                                    }
                                } else if (bType == 12) { // SWAMP
                                    if (surfState.is(Blocks.GRASS_BLOCK) || surfState.is(Blocks.MUD)) {
                                        if (r < 0.08f && farEnough) {
                                            // Mangrove is told apart from other swamps by the
                                            // biome key's path containing mangrove; a biome with
                                            // no key counts as a plain swamp and gets oak.
                                            boolean isMang = serverLevel.getBiome(surfacePos).unwrapKey().map(k -> k.location().getPath().contains("mangrove")).orElse(false);
                                            if (isMang) {
                                                serverLevel.setBlockAndUpdate(plantPos, Blocks.MANGROVE_PROPAGULE.defaultBlockState());
                                                if (Blocks.MANGROVE_PROPAGULE instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                    sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                                }
                                            } else {
                                                serverLevel.setBlockAndUpdate(plantPos, Blocks.OAK_SAPLING.defaultBlockState());
                                                if (Blocks.OAK_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                    sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                                }
                                            }
                                        } else if (r < 0.25f && surfState.is(Blocks.GRASS_BLOCK)) {
                                            // Blue orchids go only on grass. A mud surface rolling
                                            // below 0.25 falls through to the short grass check
                                            // below 0.45.
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.BLUE_ORCHID.defaultBlockState());
                                        } else if (r < 0.45f) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                        }
                                    }
                                } else { // PLAINS / FOREST
                                    // The default branch also accepts any surface where short
                                    // grass can survive. An oak sapling only goes on an actual
                                    // grass block, and each other plant is placed only if it can
                                    // survive there, so unsuitable spots stay empty.
                                    if (surfState.is(Blocks.GRASS_BLOCK) || Blocks.SHORT_GRASS.defaultBlockState().canSurvive(serverLevel, plantPos)) {
                                        if (r < 0.05f && farEnough && surfState.is(Blocks.GRASS_BLOCK)) {
                                            serverLevel.setBlockAndUpdate(plantPos, Blocks.OAK_SAPLING.defaultBlockState());
                                            if (Blocks.OAK_SAPLING instanceof net.minecraft.world.level.block.SaplingBlock sapling) {
                                                sapling.advanceTree(serverLevel, plantPos, sapling.defaultBlockState(), serverLevel.random);
                                            }
                                        } else if (r < 0.25f) {
                                            if (Blocks.SHORT_GRASS.defaultBlockState().canSurvive(serverLevel, plantPos)) {
                                                serverLevel.setBlockAndUpdate(plantPos, Blocks.SHORT_GRASS.defaultBlockState());
                                            }
                                        } else if (r < 0.40f) {
                                            if (Blocks.FERN.defaultBlockState().canSurvive(serverLevel, plantPos)) {
                                                serverLevel.setBlockAndUpdate(plantPos, Blocks.FERN.defaultBlockState());
                                            }
                                        } else if (r < 0.50f) {
                                            // A second roll picks the flower: poppy 30%, dandelion
                                            // 30%, cornflower 20%, allium 20%.
                                            float fr = serverLevel.random.nextFloat();
                                            net.minecraft.world.level.block.state.BlockState flower;
                                            if (fr < 0.3f) flower = net.minecraft.world.level.block.Blocks.POPPY.defaultBlockState();
                                            else if (fr < 0.6f) flower = net.minecraft.world.level.block.Blocks.DANDELION.defaultBlockState();
                                            else if (fr < 0.8f) flower = net.minecraft.world.level.block.Blocks.CORNFLOWER.defaultBlockState();
                                            else flower = net.minecraft.world.level.block.Blocks.ALLIUM.defaultBlockState();
                                            if (flower.canSurvive(serverLevel, plantPos)) {
                                                serverLevel.setBlockAndUpdate(plantPos, flower);
                                            }
                                        }
                                    }
                                }
                                // Leaving the y loop after the first surface means each column
                                // gets at most one planting attempt.
                                break;
                            }
                        }
                    }
                }

                // Add Guanostone at a significant height (5 blocks up) to create stalactite overhang roof
                net.minecraft.core.BlockPos roofPos = new net.minecraft.core.BlockPos(cx, cy + 5, cz);
                // The five guanostone form a plus shape at five above the anchor, with the hanging
                // guanostone under its centre at four above. formCaveBlock never clears those two
                // centre positions or any guanostone. isUnderHangingGuanostone needs exactly this
                // hanging-under-guanostone arrangement, so a statue at the anchor under a clear
                // column can start the guano revival count.
                serverLevel.setBlockAndUpdate(roofPos, TalriRex.GUANOSTONE.get().defaultBlockState());
                serverLevel.setBlockAndUpdate(roofPos.north(), TalriRex.GUANOSTONE.get().defaultBlockState());
                serverLevel.setBlockAndUpdate(roofPos.south(), TalriRex.GUANOSTONE.get().defaultBlockState());
                serverLevel.setBlockAndUpdate(roofPos.east(), TalriRex.GUANOSTONE.get().defaultBlockState());
                serverLevel.setBlockAndUpdate(roofPos.west(), TalriRex.GUANOSTONE.get().defaultBlockState());

                // Place Hanging Guanostone below it (4 blocks up)
                net.minecraft.core.BlockPos hangingPos = new net.minecraft.core.BlockPos(cx, cy + 4, cz);
                serverLevel.setBlockAndUpdate(hangingPos, TalriRex.HANGING_GUANOSTONE.get().defaultBlockState());
            }

            // Formation finished: decay the rest of the inventory at once
            while (decayOneItem(player, serverLevel)) {
                // Keep spawning consumption particles
            }
            // The loop above has run decayOneItem until it returned false, so no countable item
            // remains. The formed flag makes tickCaveFormation return at once on every later tick
            // until the effect cleanup removes it.
            player.getPersistentData().putBoolean("medusa_cave_formed", true);
        }
    }

    /**
     * Settles one block from its place in a noisy ellipsoid centred two blocks above the anchor,
     * with radii 5 on x and z and 3 on y. The noise, two unit waves summed and scaled by 0.15,
     * shifts the distance by at most ±0.3. Below 1.0 is interior, with a stone floor below the
     * anchor and air from it up. From 1.0 to 1.6 is shell: surface material from 1.4 and a rock
     * mix inside that. Beyond 1.6 nothing changes, and a funnel in the facing direction is cleared
     * instead.
     */
    private static void formCaveBlock(ServerLevel level, net.minecraft.core.BlockPos pos, int cx, int cy, int cz, float yRot, boolean finalPass) {
        if (pos.getY() < level.getMinBuildHeight() + 2) return; // Never clear to bedrock
        if (level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.BEDROCK)) return;

        // Preserve the guanostone roof at the designed location
        if (pos.getX() == cx && pos.getZ() == cz) {
            if (pos.getY() == cy + 4 || pos.getY() == cy + 5) return;
        }

        // Worked distances, ignoring noise: (cx + 5, cy + 2, cz) is exactly 1.0, the inner edge of
        // the shell; (cx, cy - 1, cz) is also 1.0; (cx + 3, cy + 2, cz) is 0.6 and gets cleared.
        double dx = pos.getX() - cx;
        double dy = pos.getY() - (cy + 2);
        double dz = pos.getZ() - cz;

        double noise = (Math.sin(pos.getX() * 0.8 + pos.getY() * 1.2) + Math.cos(pos.getZ() * 0.9 - pos.getX() * 0.7)) * 0.15;
        double dist = Math.sqrt((dx * dx) / (5.0 * 5.0) + (dy * dy) / (3.0 * 3.0) + (dz * dz) / (5.0 * 5.0)) + noise;
        BlockState currentState = level.getBlockState(pos);
        if (currentState.is(TalriRex.GUANOSTONE.get()) || currentState.is(TalriRex.HANGING_GUANOSTONE.get())) return; // preserve guanostone

        // Define cave entrance exclusion area (in front of player)
        double len = Math.sqrt(dx * dx + dz * dz);
        boolean inEntrance = false;
        // The look vector (-sin yaw, cos yaw) follows Minecraft yaw, where 0 looks toward +z. A
        // block is in the entrance when it is more than one block out, at or above the anchor, and
        // within about 56.6 degrees of the look (dot above 0.55). It must also be either no higher
        // than two above the anchor or more than 2.5 blocks out.
        if (len > 1.0 && pos.getY() >= cy) {
            double lookRad = Math.toRadians(yRot);
            double lookX = -Math.sin(lookRad);
            double lookZ = Math.cos(lookRad);

            double dirX = dx / len;
            double dirZ = dz / len;

            double dot = dirX * lookX + dirZ * lookZ;
            // Clear a funnel-shaped entrance, plus floor level up to 2 blocks above cy
            if (dot > 0.55 && (pos.getY() <= cy + 2 || len > 2.5)) {
                inEntrance = true;
            }
        }

        if (inEntrance) {
            // Entrance blocks are cleared all the way out to 1.6, through the shell, which opens
            // the cave mouth; no other rule in this method applies to them.
            if (dist < 1.6 && pos.getY() >= cy && currentState.getDestroySpeed(level, pos) >= 0.0F && !currentState.isAir()) {
                level.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
            }
            return;
        }

        if (dist < 1.0) {
            // Interior blocks below the anchor become stone unless they are already full blocks,
            // giving a solid floor. Those at or above it are cleared unless unbreakable.
            if (pos.getY() < cy) {
                // Fill the floor below the center level
                if (!currentState.isCollisionShapeFullBlock(level, pos) || currentState.isAir()) {
                    level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
                }
            } else {
                // Clear interior space
                if (currentState.getDestroySpeed(level, pos) >= 0.0F && !currentState.isAir()) {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                }
            }
        } else if (dist >= 1.0 && dist < 1.6) {
            // Cover walls/roof with natural material, skipping unbreakable blocks and existing rock
            boolean isExistingRock = currentState.is(Blocks.STONE) || currentState.is(Blocks.DEEPSLATE) ||
                                     currentState.is(Blocks.ANDESITE) || currentState.is(Blocks.DIORITE) ||
                                     currentState.is(Blocks.GRANITE) || currentState.is(Blocks.DRIPSTONE_BLOCK) ||
                                     currentState.is(Blocks.COBBLESTONE) || currentState.is(Blocks.MOSSY_COBBLESTONE);
            // Existing natural rock and unbreakable blocks keep their place in the shell;
            // everything else in it, built blocks included, is replaced.
            if (currentState.getDestroySpeed(level, pos) >= 0.0F && !isExistingRock) {
                if (dist >= 1.4) {
                    BlockState aboveState = level.getBlockState(pos.above());
                    double aboveDy = (pos.getY() + 1) - (cy + 2);
                    double aboveDist = Math.sqrt((dx * dx) / (5.0 * 5.0) + (aboveDy * aboveDy) / (3.0 * 3.0) + (dz * dz) / (5.0 * 5.0)) + noise;
                    // A block counts as top surface when the one above it lies outside the shell's
                    // inner rock layer: either that block is air and at least 1.4 out, or it is
                    // 1.6 or more out. A top surface gets the biome's surface block; the rest get
                    // the filler.
                    boolean isTopSurface = (aboveState.isAir() && aboveDist >= 1.4) || (aboveDist >= 1.6);

                    // Codes follow getBiomeType. 3 gets packed ice over ice, 4 snow blocks over
                    // dirt, 5 and 9 podzol or grass at random, and any other code not listed here
                    // grass over dirt. Code 0 copies terrain sampled nine blocks out.
                    int bType = getBiomeType(level, pos);
                    BlockState toPlace;
                    if (bType == 1) {
                        toPlace = isTopSurface ? Blocks.SAND.defaultBlockState() : Blocks.SANDSTONE.defaultBlockState();
                    } else if (bType == 2) {
                        toPlace = isTopSurface ? Blocks.RED_SAND.defaultBlockState() : Blocks.RED_SANDSTONE.defaultBlockState();
                    } else if (bType == 3) {
                        toPlace = isTopSurface ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.ICE.defaultBlockState();
                    } else if (bType == 4) {
                        toPlace = isTopSurface ? Blocks.SNOW_BLOCK.defaultBlockState() : Blocks.DIRT.defaultBlockState();
                    } else if (bType == 5 || bType == 9) { // TAIGA or DARK FOREST
                        toPlace = isTopSurface ? (level.random.nextBoolean() ? Blocks.PODZOL.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState()) : Blocks.DIRT.defaultBlockState();
                    } else if (bType == 7) { // SAVANNA
                        toPlace = isTopSurface ? (level.random.nextBoolean() ? Blocks.COARSE_DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState()) : Blocks.DIRT.defaultBlockState();
                    } else if (bType == 10) { // MUSHROOM
                        toPlace = isTopSurface ? Blocks.MYCELIUM.defaultBlockState() : Blocks.DIRT.defaultBlockState();
                    } else if (bType == 12) { // SWAMP
                        toPlace = isTopSurface ? (level.random.nextBoolean() ? Blocks.MUD.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState()) : Blocks.DIRT.defaultBlockState();
                    } else if (bType != 0) {
                        toPlace = isTopSurface ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.DIRT.defaultBlockState();
                    } else {
                        // Auto-detect local surface material!
                        toPlace = getAutoSurfaceBlock(level, cx, cy, cz, isTopSurface);
                    }
                    
                    // At or above the anchor, gravity-affected choices are swapped for solid ones:
                    // sand becomes sandstone, red sand red sandstone, any other falling block
                    // stone. Walls and roof then do not fall; below the anchor, sand may stay.
                    if (pos.getY() >= cy && toPlace.getBlock() instanceof net.minecraft.world.level.block.FallingBlock) {
                        if (toPlace.is(Blocks.SAND)) toPlace = Blocks.SANDSTONE.defaultBlockState();
                        else if (toPlace.is(Blocks.RED_SAND)) toPlace = Blocks.RED_SANDSTONE.defaultBlockState();
                        else toPlace = Blocks.STONE.defaultBlockState();
                    }
                    level.setBlockAndUpdate(pos, toPlace);
                } else {
                    // The inner shell is a random rock mix: stone 50%, andesite 20%, dripstone
                    // block 15%, mossy cobblestone 15%.
                    float r = level.random.nextFloat();
                    net.minecraft.world.level.block.state.BlockState rock;
                    if (r < 0.5f) rock = net.minecraft.world.level.block.Blocks.STONE.defaultBlockState();
                    else if (r < 0.7f) rock = net.minecraft.world.level.block.Blocks.ANDESITE.defaultBlockState();
                    else if (r < 0.85f) rock = net.minecraft.world.level.block.Blocks.DRIPSTONE_BLOCK.defaultBlockState();
                    else rock = net.minecraft.world.level.block.Blocks.MOSSY_COBBLESTONE.defaultBlockState();
                    level.setBlockAndUpdate(pos, rock);
                }
            }
        }
    }

    /**
     * Sorts a biome into codes 0 to 12 from its key's path and a few biome tags, tested in a fixed
     * order where the first match wins. The order settles mixed names: snowy_taiga hits snow and
     * is 4 before taiga is tested, ice_spikes is 3, mangrove_swamp is 12, and
     * old_growth_birch_forest is 11. Any biome cold enough to snow at the position is also 4. A
     * biome without a key has an empty name and relies on tags alone, falling back to 0.
     */
    private static int getBiomeType(ServerLevel level, net.minecraft.core.BlockPos pos) {
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome = level.getBiome(pos);
        String name = "";
        if (biome.unwrapKey().isPresent()) {
            name = biome.unwrapKey().get().location().getPath().toLowerCase();
        }

        if (name.contains("desert") || biome.is(BiomeTags.HAS_DESERT_PYRAMID) || biome.is(BiomeTags.HAS_VILLAGE_DESERT)) {
            return 1; // DESERT
        }
        if (name.contains("badlands") || name.contains("mesa") || biome.is(BiomeTags.IS_BADLANDS)) {
            return 2; // BADLANDS
        }
        if (name.contains("ice") || name.contains("frozen") || name.contains("glacier") || name.contains("icicle")) {
            return 3; // ICY
        }
        if (name.contains("snow") || biome.is(BiomeTags.SPAWNS_SNOW_FOXES) || biome.value().coldEnoughToSnow(pos)) {
            return 4; // SNOWY
        }
        if (name.contains("cherry")) {
            return 8; // CHERRY
        }
        if (name.contains("dark_forest") || name.contains("dark_oak") || name.contains("roofed")) {
            return 9; // DARK_FOREST
        }
        if (name.contains("mushroom")) {
            return 10; // MUSHROOM
        }
        if (name.contains("birch")) {
            return 11; // BIRCH
        }
        if (name.contains("swamp") || name.contains("mangrove") || biome.is(BiomeTags.HAS_SWAMP_HUT) || biome.is(BiomeTags.HAS_RUINED_PORTAL_SWAMP)) {
            return 12; // SWAMP
        }
        if (name.contains("taiga") || biome.is(BiomeTags.IS_TAIGA)) {
            return 5; // TAIGA
        }
        if (name.contains("jungle") || biome.is(BiomeTags.IS_JUNGLE)) {
            return 6; // JUNGLE
        }
        if (name.contains("savanna") || biome.is(BiomeTags.IS_SAVANNA)) {
            return 7; // SAVANNA
        }
        return 0; // Plains / Forest / others
    }

    /**
     * Copies the local terrain from four points nine blocks from the anchor along the axes, just
     * outside the carved area, in the order +x, -x, +z, -z. Each is scanned down from ten above to
     * four below the anchor, and the first non-air full block other than bedrock or guanostone
     * ends the search. For a top layer that block is returned; otherwise the block under it if
     * full, or the block itself. A point with no match moves on to the next, and grass or dirt is
     * the last resort.
     */
    private static BlockState getAutoSurfaceBlock(ServerLevel level, int cx, int cy, int cz, boolean topLayer) {
        // Check local terrain in 4 cardinal directions at 9 blocks away
        int[][] offsets = {{9, 0}, {-9, 0}, {0, 9}, {0, -9}};
        for (int[] off : offsets) {
            int sx = cx + off[0];
            int sz = cz + off[1];
            // Search from top of mountain downwards
            for (int sy = cy + 10; sy >= cy - 4; sy--) {
                net.minecraft.core.BlockPos samplePos = new net.minecraft.core.BlockPos(sx, sy, sz);
                BlockState state = level.getBlockState(samplePos);
                if (!state.isAir() && !state.is(Blocks.BEDROCK) && !state.is(TalriRex.GUANOSTONE.get()) && !state.is(TalriRex.HANGING_GUANOSTONE.get())) {
                    if (state.isCollisionShapeFullBlock(level, samplePos)) {
                        if (topLayer) {
                            return state; // Clean copy of surface! (Copies grass, podzol, sand etc.)
                        } else {
                            // Below surface: use the block underneath the first matching surface layer
                            BlockState under = level.getBlockState(samplePos.below());
                            if (!under.isAir() && under.isCollisionShapeFullBlock(level, samplePos.below())) {
                                return under;
                            }
                            return state; // Fallback
                        }
                    }
                }
            }
        }
        return topLayer ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.DIRT.defaultBlockState();
    }

    /**
     * Looks up the column through the entity's x and z, starting from the block holding the top of
     * its box and covering 11 blocks. The first hanging guanostone decides: true only with
     * guanostone directly above it. A full-collision block met first, or an empty column, gives
     * false. A 1.8-tall entity at y 64 starts at 65, and at the cave anchor it reaches the hanging
     * block at 68 through the cleared interior.
     */
    private static boolean isUnderHangingGuanostone(LivingEntity living) {
        Level level = living.level();
        int startY = net.minecraft.util.Mth.floor(living.getBoundingBox().maxY);
        int endY = startY + 10; // Check up to 10 blocks up
        int x = net.minecraft.util.Mth.floor(living.getX());
        int z = net.minecraft.util.Mth.floor(living.getZ());

        for (int y = startY; y <= endY; y++) {
            net.minecraft.core.BlockPos checkPos = new net.minecraft.core.BlockPos(x, y, z);
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(checkPos);
            if (state.is(TalriRex.HANGING_GUANOSTONE.get())) {
                net.minecraft.world.level.block.state.BlockState above = level.getBlockState(checkPos.above());
                return above.is(TalriRex.GUANOSTONE.get());
            } else if (state.isCollisionShapeFullBlock(level, checkPos)) {
                return false;
            }
        }
        return false;
    }

    // --- MASS PETRIFICATION INVENTORY DECAY ---

    private static boolean isBlacklisted(net.minecraft.world.item.ItemStack stack) {
        // Empty stacks count as blacklisted, so callers never pick them. Entries are trimmed and
        // blank ones ignored. A leading # means an item tag, and anything else an exact id
        // compared without case. A missing namespace becomes minecraft, so diamond_sword matches
        // minecraft:diamond_sword. A tag name that does not parse is skipped.
        if (stack.isEmpty()) return true;
        java.util.List<? extends String> blacklist = com.talrirex.Config.INVENTORY_DECAY_BLACKLIST.get();
        if (blacklist == null || blacklist.isEmpty()) return false;
        
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
        String idStr = id.toString();

        for (String entry : blacklist) {
            String e = entry.trim();
            if (e.isEmpty()) continue;

            if (e.startsWith("#")) {
                // Tag check (e.g., #minecraft:swords)
                String tagName = e.substring(1);
                if (!tagName.contains(":")) {
                    tagName = "minecraft:" + tagName;
                }
                try {
                    net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tagKey = net.minecraft.tags.TagKey.create(
                            net.minecraft.core.registries.Registries.ITEM, 
                            net.minecraft.resources.ResourceLocation.parse(tagName)
                    );
                    if (stack.is(tagKey)) return true;
                } catch (Exception ignored) {}
            } else {
                // Exact item ID check (e.g., minecraft:diamond_sword)
                if (!e.contains(":")) {
                    e = "minecraft:" + e;
                }
                if (idStr.equalsIgnoreCase(e)) return true;
            }
        }
        return false;
    }

    /**
     * Counts items, not stacks, across the main inventory, armor and offhand that decay may
     * consume, so a stack of 64 counts 64. Returns 0 when inventory decay is disabled, which
     * tickCaveFormation stores as -1 so no steady decay happens.
     */
    private static int countTotalItems(Player player) {
        if (!com.talrirex.Config.ENABLE_INVENTORY_DECAY.get()) return 0;
        int total = 0;
        net.minecraft.world.entity.player.Inventory inv = player.getInventory();
        for (net.minecraft.world.item.ItemStack s : inv.items) {
            if (!s.isEmpty() && !isBlacklisted(s)) total += s.getCount();
        }
        for (net.minecraft.world.item.ItemStack s : inv.armor) {
            if (!s.isEmpty() && !isBlacklisted(s)) total += s.getCount();
        }
        for (net.minecraft.world.item.ItemStack s : inv.offhand) {
            if (!s.isEmpty() && !isBlacklisted(s)) total += s.getCount();
        }
        return total;
    }

    /**
     * Removes exactly one item from the first eligible stack in a fixed priority, so a stack is
     * drained before the next is touched. The order is the selected hotbar slot, the offhand, the
     * rest of the hotbar, the main inventory, then armor from the last index down. Returns false
     * with nothing changed when decay is disabled or every stack is empty or blacklisted.
     */
    private static boolean decayOneItem(Player player, ServerLevel level) {
        if (!com.talrirex.Config.ENABLE_INVENTORY_DECAY.get()) return false;
        net.minecraft.world.entity.player.Inventory inv = player.getInventory();

        // 1. Currently selected hotbar slot (sequential crumbling)
        int sel = inv.selected;
        if (sel >= 0 && sel < inv.items.size() && !inv.items.get(sel).isEmpty() && !isBlacklisted(inv.items.get(sel))) {
            decrementAndEffect(player, level, inv.items.get(sel), sel, inv.items);
            return true;
        }

        // 2. Offhand items
        if (!inv.offhand.isEmpty() && !inv.offhand.get(0).isEmpty() && !isBlacklisted(inv.offhand.get(0))) {
            decrementAndEffect(player, level, inv.offhand.get(0), 0, inv.offhand);
            return true;
        }

        // 3. Hotbar (first 9 slots)
        for (int i = 0; i < 9 && i < inv.items.size(); i++) {
            if (i == sel) continue; // Skip selected slot (already checked)
            if (!inv.items.get(i).isEmpty() && !isBlacklisted(inv.items.get(i))) {
                decrementAndEffect(player, level, inv.items.get(i), i, inv.items);
                return true;
            }
        }

        // 4. Main inventory
        for (int i = 9; i < inv.items.size(); i++) {
            if (!inv.items.get(i).isEmpty() && !isBlacklisted(inv.items.get(i))) {
                decrementAndEffect(player, level, inv.items.get(i), i, inv.items);
                return true;
            }
        }

        // 5. Armor (in reverse, starting from the helmet)
        for (int i = inv.armor.size() - 1; i >= 0; i--) {
            if (!inv.armor.get(i).isEmpty() && !isBlacklisted(inv.armor.get(i))) {
                decrementAndEffect(player, level, inv.armor.get(i), i, inv.armor);
                return true;
            }
        }

        return false;
    }

    /**
     * The render copy is taken before shrinking, so the particles show the item even when its last
     * one goes. A stack of one or fewer is replaced by EMPTY in its list slot after shrinking,
     * with a break sound; larger stacks just lose one, with a quieter crumble.
     */
    private static void decrementAndEffect(Player player, ServerLevel level, net.minecraft.world.item.ItemStack stack, int slotIndex, net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> list) {
        net.minecraft.world.item.ItemStack renderStack = stack.copy();
        boolean completelyDestroyed = stack.getCount() <= 1;

        stack.shrink(1);
        if (completelyDestroyed) {
            list.set(slotIndex, net.minecraft.world.item.ItemStack.EMPTY);
            // Play satisfying item break sound and particles at hand level
            level.playSound(null, player.getX(), player.getY(), player.getZ(), net.minecraft.sounds.SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 0.8F, 0.9F + level.random.nextFloat() * 0.2F);
            level.sendParticles(new net.minecraft.core.particles.ItemParticleOption(net.minecraft.core.particles.ParticleTypes.ITEM, renderStack), player.getX(), player.getY() + 1.0D, player.getZ(), 10, 0.2D, 0.2D, 0.2D, 0.05D);
        } else {
            // Small crumble particles & stone crush sound
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 0.3F, 1.2F + level.random.nextFloat() * 0.2F);
            level.sendParticles(new net.minecraft.core.particles.ItemParticleOption(net.minecraft.core.particles.ParticleTypes.ITEM, renderStack), player.getX(), player.getY() + 1.0D, player.getZ(), 3, 0.1D, 0.1D, 0.1D, 0.02D);
        }
        player.getInventory().setChanged();
    }

    // --- REALISTIC BUILDING DECAY/RUIN PHYSICS SYSTEM ---

    private static boolean isNonDecayingBlock(BlockState state) {
        // Air always counts as non-decaying. The config list is matched the same way as the item
        // blacklist, with block tags and ids. A block with no registry key gets an empty id, which
        // no non-empty entry can equal, so it decays unless a tag lists it.
        if (state.isAir()) return true;
        java.util.List<? extends String> nonDecaying = com.talrirex.Config.NON_DECAYING_BLOCKS.get();
        if (nonDecaying == null || nonDecaying.isEmpty()) return false;

        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String idStr = id != null ? id.toString() : "";

        for (String entry : nonDecaying) {
            String e = entry.trim();
            if (e.isEmpty()) continue;

            if (e.startsWith("#")) {
                // Tag check (e.g., #minecraft:beds)
                String tagName = e.substring(1);
                if (!tagName.contains(":")) {
                    tagName = "minecraft:" + tagName;
                }
                try {
                    net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> tagKey = net.minecraft.tags.TagKey.create(
                            net.minecraft.core.registries.Registries.BLOCK,
                            net.minecraft.resources.ResourceLocation.parse(tagName)
                    );
                    if (state.is(tagKey)) return true;
                } catch (Exception ignored) {}
            } else {
                // Exact block ID check (e.g., minecraft:obsidian)
                if (!e.contains(":")) {
                    e = "minecraft:" + e;
                }
                if (idStr.equalsIgnoreCase(e)) return true;
            }
        }
        return false;
    }

    /**
     * Returns one weathering step for a built block, or null when there is none, in which case
     * tickBuildingDecay destroys the block. Repeated visits walk a chain: stone bricks become
     * cracked stone bricks or mossy cobblestone, those become mossy cobblestone or cobblestone,
     * both cobblestones become gravel, and gravel, having no entry, is then removed. Paths and
     * farmland become grass under air and dirt otherwise.
     */
    private static BlockState tryNaturalReplacement(ServerLevel level, net.minecraft.core.BlockPos pos, BlockState state) {
        if (state.is(Blocks.DIRT_PATH) || state.is(Blocks.FARMLAND)) {
            // Replace with grass or dirt depending on whether above is air
            BlockState above = level.getBlockState(pos.above());
            if (above.isAir()) return Blocks.GRASS_BLOCK.defaultBlockState();
            return Blocks.DIRT.defaultBlockState();
        }
        if (state.is(Blocks.STONE_BRICKS) || state.is(Blocks.CHISELED_STONE_BRICKS)) {
            return level.random.nextBoolean() ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (state.is(Blocks.CRACKED_STONE_BRICKS) || state.is(Blocks.MOSSY_STONE_BRICKS)) {
            return level.random.nextBoolean() ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
        }
        if (state.is(Blocks.COBBLESTONE) || state.is(Blocks.MOSSY_COBBLESTONE)) {
            return Blocks.GRAVEL.defaultBlockState();
        }

        if (state.is(Blocks.POLISHED_GRANITE)) return Blocks.GRANITE.defaultBlockState();
        if (state.is(Blocks.POLISHED_DIORITE)) return Blocks.DIORITE.defaultBlockState();
        if (state.is(Blocks.POLISHED_ANDESITE)) return Blocks.ANDESITE.defaultBlockState();
        if (state.is(Blocks.POLISHED_DEEPSLATE) || state.is(Blocks.DEEPSLATE_BRICKS) || state.is(Blocks.DEEPSLATE_TILES)) {
            return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        }

        if (state.is(Blocks.CUT_SANDSTONE) || state.is(Blocks.SMOOTH_SANDSTONE) || state.is(Blocks.CHISELED_SANDSTONE)) {
            return Blocks.SANDSTONE.defaultBlockState();
        }
        if (state.is(Blocks.CUT_RED_SANDSTONE) || state.is(Blocks.SMOOTH_RED_SANDSTONE) || state.is(Blocks.CHISELED_RED_SANDSTONE)) {
            return Blocks.RED_SANDSTONE.defaultBlockState();
        }

        if (state.is(Blocks.QUARTZ_BLOCK) || state.is(Blocks.QUARTZ_PILLAR) || state.is(Blocks.QUARTZ_BRICKS)) {
            return Blocks.CALCITE.defaultBlockState();
        }

        if (state.is(Blocks.BRICKS)) {
            return Blocks.TERRACOTTA.defaultBlockState();
        }

        if (state.is(Blocks.STRIPPED_OAK_LOG)) return Blocks.OAK_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_SPRUCE_LOG)) return Blocks.SPRUCE_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_BIRCH_LOG)) return Blocks.BIRCH_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_JUNGLE_LOG)) return Blocks.JUNGLE_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_ACACIA_LOG)) return Blocks.ACACIA_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_DARK_OAK_LOG)) return Blocks.DARK_OAK_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_CHERRY_LOG)) return Blocks.CHERRY_LOG.defaultBlockState();
        if (state.is(Blocks.STRIPPED_MANGROVE_LOG)) return Blocks.MANGROVE_LOG.defaultBlockState();

        return null; // No replacement
    }

    /**
     * Spreads ruin decay over every loaded chunk in a square of the server's simulation distance
     * around the player's current block. Each scan picks one column position and applies it at the
     * same local x and z in every listed chunk, working each column from the top of the world
     * down. A 17 by 17 area around the player is skipped.
     */
    private static void tickBuildingDecay(Player player, ServerLevel level, int maxCaveTicks) {
        // Each column is revisited four times over the mountain forming time (maxCaveTicks)
        if (maxCaveTicks <= 0) return;

        int cx = player.getBlockX();
        int cy = player.getBlockY();
        int cz = player.getBlockZ();

        // Operational square/cubic bounds (clamped to loaded chunks)
        int simDistChunks = level.getServer().getPlayerList().getSimulationDistance();
        // Shifting right by 4 floors negative positions correctly: block x -1 lies in chunk -1.
        int centerChunkX = cx >> 4;
        int centerChunkZ = cz >> 4;

        java.util.List<net.minecraft.world.level.ChunkPos> loadedChunks = new java.util.ArrayList<>();
        for (int dx = -simDistChunks; dx <= simDistChunks; dx++) {
            for (int dz = -simDistChunks; dz <= simDistChunks; dz++) {
                // Only chunks the level already has are listed, so the square is clamped to loaded
                // terrain.
                if (level.hasChunk(centerChunkX + dx, centerChunkZ + dz)) {
                    loadedChunks.add(new net.minecraft.world.level.ChunkPos(centerChunkX + dx, centerChunkZ + dz));
                }
            }
        }

        if (loadedChunks.isEmpty()) return;

        // Background physical ruin decay speed:
        // 1024 column scans per chunk over the whole formation time.
        double scansPerChunkPerTick = 1024.0 / maxCaveTicks;
        
        // Use a decimal accumulator to ensure smooth pacing (even for multiple simultaneous players!)
        double acc = player.getPersistentData().getDouble("medusa_decay_acc") + scansPerChunkPerTick;
        // The fractional rate is banked per player. With 6000 formation ticks the rate is about
        // 0.171, so the accumulator passes 1 roughly every sixth tick, one scan runs then, and the
        // remainder carries over. At 400 ticks the rate is 2.56, giving 2 or 3 scans on alternate
        // ticks.
        int scansThisTick = (int) acc;
        acc -= scansThisTick;
        player.getPersistentData().putDouble("medusa_decay_acc", acc);
        
        if (scansThisTick <= 0) return;

        // The cursor is read here and written back after the loop, so each tick's scans continue
        // where the previous tick's stopped.
        int chunkCursor = player.getPersistentData().getInt("medusa_chunk_cursor");
        int fallingBlocksSpawned = 0;
        int caveTicks = player.getPersistentData().getInt("medusa_cave_formation_ticks");
        // Falling starts at 70% of the formation: with 6000 ticks, from tick 4200.
        boolean isFinalPhase = caveTicks >= (maxCaveTicks * 0.7f); // Enable high-decay falling and gravity physics in the final 30% of the cycle!

        for (int s = 0; s < scansThisTick; s++) {
            // Multiply by an odd constant to spread consecutive positions across the chunk
            chunkCursor = (chunkCursor + 1) & 1023;
            // Cursor 1 gives index 157, column x 13, z 9; cursor 2 gives 314 & 255 = 58, column x
            // 10, z 3. Since 157 is odd, any 256 consecutive cursor values hit every column
            // exactly once.
            int localIdx = (chunkCursor * 157) & 255; // Cover all 256 columns per chunk

            int lx = localIdx & 15;
            int lz = (localIdx >> 4) & 15;

            for (net.minecraft.world.level.ChunkPos cp : loadedChunks) {
                int worldX = cp.getMinBlockX() + lx;
                int worldZ = cp.getMinBlockZ() + lz;

                // Do not decay within the protected 17x17 area directly around the player!
                if (Math.abs(worldX - cx) <= 8 && Math.abs(worldZ - cz) <= 8) {
                    continue;
                }

                // Scan from top of the world downwards for physics and ruin decomposition!
                int topY = level.getMaxBuildHeight() - 1;
                int bottomY = level.getMinBuildHeight() + 1;

                for (int y = topY; y >= bottomY; y--) {
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(worldX, y, worldZ);
                    BlockState state = level.getBlockState(pos);

                    // Air, liquids, bedrock and any block with negative destroy speed are left
                    // alone, and the scan moves on downward.
                    if (state.isAir() || state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, pos) < 0.0f) {
                        continue;
                    }

                    // 1. PHYSICS FALLING EFFECT (Only during the final 30% of formation)
                    if (isFinalPhase) {
                        BlockState belowState = level.getBlockState(pos.below());
                        // A block may fall when the space below is free for falling blocks, it has
                        // no block entity, and it is either a falling block by nature or absent
                        // from the non-decaying list. Past the cap of 16 per tick, such a block is
                        // skipped entirely, neither falling nor decaying in this scan.
                        boolean canFall = net.minecraft.world.level.block.FallingBlock.isFree(belowState) && !state.hasBlockEntity();

                        if (canFall && (state.getBlock() instanceof net.minecraft.world.level.block.FallingBlock || !isNonDecayingBlock(state))) {
                            // Convert block into FallingBlockEntity
                            if (fallingBlocksSpawned < 16) { // Cap physics falling per tick for performance
                                fallingBlocksSpawned++;
                                net.minecraft.world.entity.item.FallingBlockEntity.fall(level, pos, state);
                            }
                            continue;
                        }
                    }

                    // 2. BACKGROUND BUILDING RUIN DECAY / NATURALIZATION
                    if (!isNonDecayingBlock(state)) {
                        // Every decayable block met in the scan changes on this visit: it is
                        // replaced by its weathering step, or destroyed without drops when it has
                        // none, with a 15% chance of break particles. Four visits per column can
                        // therefore take a stone-brick wall through gravel to nothing.
                        BlockState replacement = tryNaturalReplacement(level, pos, state);
                        if (replacement != null) {
                            level.setBlockAndUpdate(pos, replacement);
                        } else {
                            // Remove the block to create natural ruins, sometimes with a break particle puff
                            if (level.random.nextFloat() < 0.15f) {
                                level.levelEvent(2001, pos, net.minecraft.world.level.block.Block.getId(state));
                            }
                            level.destroyBlock(pos, false);
                        }
                    }
                }
            }
        }

        player.getPersistentData().putInt("medusa_chunk_cursor", chunkCursor);
    }
}
