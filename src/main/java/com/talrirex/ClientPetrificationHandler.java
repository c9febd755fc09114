/*
 * Freezes petrified entities on the client and locks the local player's view and input while the
 * player has the petrified effect. FrozenPose records an entity's rotations, pose, animation
 * values, movement flags and subclass fields, or rebuilds them from a tag kept in persistent data,
 * and apply() writes them back. Poses are cached by UUID in FROZEN_POSES and reapplied from tick,
 * frame, hand and render events; entries are dropped when an entity is seen without the effect. On
 * the first petrified tick, lockedYaw and lockedPitch are fixed for the local player, and handlers
 * then swallow movement, scrolling, key presses and container screens until the effect ends.
 */
package com.talrirex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@OnlyIn(Dist.CLIENT)
public class ClientPetrificationHandler {

    /**
     * The local player's view angles while petrified. Null means no lock; both are set together on
     * the first petrified tick and cleared together once the effect is gone.
     */
    private static Float lockedYaw = null;
    private static Float lockedPitch = null;

    /**
     * Snapshot of an entity when it was petrified. The captured fields are final, so repeated
     * apply() calls keep restoring the same values.
     */
    public static class FrozenPose {
        public final int tickCount;
        public final float walkSpeed;
        public final float walkPos;
        public final float attackAnim;
        public final float oAttackAnim;
        public final int swingTime;
        public final Pose pose;
        public final float yBodyRot;
        public final float yBodyRotO;
        public final float yHeadRot;
        public final float yHeadRotO;
        public final float xRot;
        public final float xRotO;
        public final float yRot;
        public final float yRotO;
        public final boolean isFallFlying;
        public final boolean isSwimming;
        public final boolean isShiftKeyDown;
        public final boolean isSprinting;
        public final int fallFlyTicks;
        /**
         * apply() only checks this for null and then zeroes horizontal motion, keeping the
         * entity's current vertical speed.
         */
        public final Vec3 savedDeltaMovement;
        /**
         * Values of non-static fields declared by classes below LivingEntity, keyed by the
         * reflected Field and written back as stored by apply().
         */
        public final Map<Field, Object> reflectionFields = new HashMap<>();

        /**
         * Read straight from WalkAnimationState's fields; they stay 0 if the reflective read
         * fails.
         */
        public float savedWalkPos = 0.0f;
        public float savedWalkSpeed = 0.0f;

        public FrozenPose(LivingEntity entity) {
            this.tickCount = entity.tickCount;
            this.walkSpeed = entity.walkAnimation.speed();
            this.walkPos = entity.walkAnimation.position();
            this.attackAnim = entity.attackAnim;
            this.oAttackAnim = entity.oAttackAnim;
            this.swingTime = entity.swingTime;
            this.pose = entity.getPose();
            this.yBodyRot = entity.yBodyRot;
            this.yBodyRotO = entity.yBodyRotO;
            this.yHeadRot = entity.yHeadRot;
            this.yHeadRotO = entity.yHeadRotO;
            this.xRot = entity.getXRot();
            this.xRotO = entity.xRotO;
            this.yRot = entity.getYRot();
            this.yRotO = entity.yRotO;
            this.isFallFlying = entity.isFallFlying();
            this.isSwimming = entity.isSwimming();
            this.isShiftKeyDown = entity.isShiftKeyDown();
            this.isSprinting = entity.isSprinting();
            this.fallFlyTicks = entity.getFallFlyingTicks();
            this.savedDeltaMovement = entity.getDeltaMovement();

            try {
                // The fields are read reflectively, while the accessor values above are kept
                // separately in walkPos and walkSpeed.
                Field posField = WalkAnimationState.class.getDeclaredField("position");
                posField.setAccessible(true);
                this.savedWalkPos = posField.getFloat(entity.walkAnimation);
                Field speedField = WalkAnimationState.class.getDeclaredField("speed");
                speedField.setAccessible(true);
                this.savedWalkSpeed = speedField.getFloat(entity.walkAnimation);
            } catch (Exception ignored) {}

            // Walks up from the runtime class and stops before LivingEntity and Entity, so only
            // fields of the concrete mob classes are captured. Any field whose value cannot be
            // read is left out.
            for (Class<?> clazz = entity.getClass(); clazz != null && clazz != LivingEntity.class && clazz != Entity.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        try {
                            reflectionFields.put(field, field.get(entity));
                        } catch (Exception ignored) {}
                    }
                }
            }
        }

        /**
         * Rebuilds a pose from a stored tag. Missing keys read as 0, false or an empty compound
         * through the CompoundTag getters, except where fallbacks below apply.
         */
        public FrozenPose(CompoundTag tag, LivingEntity entity) {
            this.tickCount = tag.getInt("tickCount");
            this.walkSpeed = tag.getFloat("walkSpeed");
            this.walkPos = tag.getFloat("walkPos");
            // Tags without the saved walk keys fall back to walkPos and walkSpeed.
            this.savedWalkPos = tag.contains("savedWalkPos") ? tag.getFloat("savedWalkPos") : this.walkPos;
            this.savedWalkSpeed = tag.contains("savedWalkSpeed") ? tag.getFloat("savedWalkSpeed") : this.walkSpeed;
            this.attackAnim = tag.getFloat("attackAnim");
            this.oAttackAnim = tag.getFloat("oAttackAnim");
            this.swingTime = tag.getInt("swingTime");

            Pose p = Pose.STANDING;
            // A missing or unrecognised pose name leaves STANDING, because valueOf throws on
            // unknown names and the exception is swallowed.
            try { if (tag.contains("pose")) p = Pose.valueOf(tag.getString("pose")); } catch (Exception ignored) {}
            this.pose = p;

            this.yBodyRot = tag.getFloat("yBodyRot");
            this.yBodyRotO = tag.getFloat("yBodyRotO");
            this.yHeadRot = tag.getFloat("yHeadRot");
            this.yHeadRotO = tag.getFloat("yHeadRotO");
            this.xRot = tag.getFloat("xRot");
            this.xRotO = tag.getFloat("xRotO");
            this.yRot = tag.getFloat("yRot");
            this.yRotO = tag.getFloat("yRotO");
            this.isFallFlying = tag.getBoolean("isFallFlying");
            this.isSwimming = tag.getBoolean("isSwimming");
            this.isShiftKeyDown = tag.getBoolean("isShiftKeyDown");
            this.isSprinting = tag.getBoolean("isSprinting");
            this.fallFlyTicks = tag.getInt("fallFlyTicks");

            // Velocity is taken from the tag only when dx is present; otherwise the entity's
            // current motion is used.
            if (tag.contains("dx")) {
                this.savedDeltaMovement = new Vec3(tag.getDouble("dx"), tag.getDouble("dy"), tag.getDouble("dz"));
            } else {
                this.savedDeltaMovement = entity.getDeltaMovement();
            }

            CompoundTag reflTag = tag.getCompound("reflFields");
            // Uses the same class walk as the capture constructor, but restores only fields named
            // in the tag whose type is int, float, boolean, double, long or a boxed form. Each is
            // parsed from its string; other types and unparsable strings are skipped.
            for (Class<?> clazz = entity.getClass(); clazz != null && clazz != LivingEntity.class && clazz != Entity.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && reflTag.contains(field.getName())) {
                        field.setAccessible(true);
                        try {
                            String s = reflTag.getString(field.getName());
                            Class<?> t = field.getType();
                            if (t == int.class || t == Integer.class) reflectionFields.put(field, Integer.parseInt(s));
                            else if (t == float.class || t == Float.class) reflectionFields.put(field, Float.parseFloat(s));
                            else if (t == boolean.class || t == Boolean.class) reflectionFields.put(field, Boolean.parseBoolean(s));
                            else if (t == double.class || t == Double.class) reflectionFields.put(field, Double.parseDouble(s));
                            else if (t == long.class || t == Long.class) reflectionFields.put(field, Long.parseLong(s));
                        } catch (Exception ignored) {}
                    }
                }
            }
        }

        /**
         * Writes each value into both its current and its previous slot, so interpolation has
         * nothing to blend. E.g. with yBodyRotO set to yBodyRot, a render at any partial tick
         * shows the same body angle.
         */
        public void apply(LivingEntity entity) {
            entity.tickCount = this.tickCount;

            entity.attackAnim = this.attackAnim;
            entity.oAttackAnim = this.attackAnim;
            entity.swingTime = this.swingTime;
            entity.setPose(this.pose);
            // Zeroing the hurt and death timers keeps those animations from advancing on a frozen
            // entity.
            entity.hurtTime = 0;
            entity.deathTime = 0;

            // Passengers keep their own rotation and old position; only entities not riding
            // anything get the frozen angles.
            if (!entity.isPassenger()) {
                entity.yBodyRot = this.yBodyRot;
                entity.yBodyRotO = this.yBodyRot;
                entity.yHeadRot = this.yHeadRot;
                entity.yHeadRotO = this.yHeadRot;

                entity.setXRot(this.xRot);
                entity.xRotO = this.xRot;
                entity.setYRot(this.yRot);
                entity.yRotO = this.yRot;

                // Setting the old position to the current one removes positional interpolation, so
                // the entity does not slide between ticks when rendered.
                entity.xOld = entity.getX();
                entity.yOld = entity.getY();
                entity.zOld = entity.getZ();
            }

            try {
                Field posField = WalkAnimationState.class.getDeclaredField("position");
                posField.setAccessible(true);
                posField.setFloat(entity.walkAnimation, this.savedWalkPos);
                Field speedField = WalkAnimationState.class.getDeclaredField("speed");
                speedField.setAccessible(true);
                // Walk speed and its previous value are zeroed while the position is kept, which
                // holds the limb swing at its captured phase.
                speedField.setFloat(entity.walkAnimation, 0.0f);
                Field speedOldField = WalkAnimationState.class.getDeclaredField("speedOld");
                speedOldField.setAccessible(true);
                speedOldField.setFloat(entity.walkAnimation, 0.0f);
            } catch (Exception ignored) {}

            // Reapplies the captured subclass fields; a field that rejects its value is skipped by
            // the catch, and the rest are still written.
            for (Map.Entry<Field, Object> entry : reflectionFields.entrySet()) {
                try { entry.getKey().set(entity, entry.getValue()); } catch (Exception ignored) {}
            }

            // Copying the current flap values into the previous ones stops wing interpolation on
            // chickens.
            if (entity instanceof Chicken chicken) {
                chicken.oFlap = chicken.flap;
                chicken.oFlapSpeed = chicken.flapSpeed;
            }

            if (this.savedDeltaMovement != null) {
                entity.setDeltaMovement(new Vec3(0.0, entity.getDeltaMovement().y, 0.0));
            }

            try {
                // The fall-flying tick counter is set reflectively; if the field cannot be found
                // or written, it is left unchanged.
                Field flyField = LivingEntity.class.getDeclaredField("fallFlyTicks");
                flyField.setAccessible(true);
                flyField.setInt(entity, this.fallFlyTicks);
            } catch (Exception ignored) {}

            try {
                // Each shared flag index is paired with the captured boolean it is set from. If
                // the method cannot be found or invoked, the remaining flags are skipped.
                Method flagMethod = Entity.class.getDeclaredMethod("setSharedFlag", int.class, boolean.class);
                flagMethod.setAccessible(true);
                flagMethod.invoke(entity, 7, this.isFallFlying);
                flagMethod.invoke(entity, 4, this.isSwimming);
                flagMethod.invoke(entity, 1, this.isShiftKeyDown);
                flagMethod.invoke(entity, 3, this.isSprinting);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Pose cache keyed by entity UUID, read and written by the tick, frame and render handlers. An
     * entry is removed when its entity is seen without the petrified effect.
     */
    public static final Map<UUID, FrozenPose> FROZEN_POSES = new HashMap<>();

    /**
     * Prefers the tag stored under medusa_frozen_pose, so a pose recorded earlier is rebuilt
     * rather than captured again. Otherwise it captures the live entity and stores the tag from
     * PetrificationHandler.capturePoseTag for later calls.
     */
    public static FrozenPose getOrCreatePose(LivingEntity entity) {
        CompoundTag poseTag = entity.getPersistentData().getCompound("medusa_frozen_pose");
        if (!poseTag.isEmpty()) {
            return new FrozenPose(poseTag, entity);
        }
        FrozenPose pose = new FrozenPose(entity);
        entity.getPersistentData().put("medusa_frozen_pose", PetrificationHandler.capturePoseTag(entity));
        return pose;
    }

    /**
     * Covers every entity the level renders. Petrified living entities get their cached or newly
     * built pose applied; other living entities lose their cache entry, so a later petrification
     * goes back through getOrCreatePose.
     */
    private static void enforceAllEntityLocks() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof LivingEntity livingEntity && livingEntity.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                FrozenPose pose = FROZEN_POSES.computeIfAbsent(livingEntity.getUUID(), k -> getOrCreatePose(livingEntity));
                pose.apply(livingEntity);
            } else if (entity instanceof LivingEntity livingEntity) {
                FROZEN_POSES.remove(livingEntity.getUUID());
            }
        }
    }

    private static void enforceLock(Minecraft mc) {
        // Does nothing until onClientTickPre has set both locked angles.
        if (mc.player == null || lockedYaw == null || lockedPitch == null) return;
        mc.player.setYRot(lockedYaw);
        mc.player.setXRot(lockedPitch);
        mc.player.yRotO = lockedYaw;
        mc.player.xRotO = lockedPitch;
        mc.player.yHeadRot = lockedYaw;
        mc.player.yHeadRotO = lockedYaw;
        // The bob values and their previous copies get the same angles, so anything computed from
        // the difference between them stays constant.
        mc.player.xBob = lockedPitch;
        mc.player.yBob = lockedYaw;
        mc.player.xBobO = lockedPitch;
        mc.player.yBobO = lockedYaw;

        // Only applies a pose that is already cached; creation happens in the tick handler.
        FrozenPose pose = FROZEN_POSES.get(mc.player.getUUID());
        if (pose != null) pose.apply(mc.player);
    }

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        if (entity.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            // Applying just before the entity renders overwrites any change made since the last
            // enforcement, including the previous-value fields used for interpolation.
            FrozenPose pose = FROZEN_POSES.computeIfAbsent(entity.getUUID(), k -> getOrCreatePose(entity));
            pose.apply(entity);
        } else {
            FROZEN_POSES.remove(entity.getUUID());
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (event.getEntity().hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            // Clearing the impulses and key flags after the input update leaves the player with no
            // movement, jump or sneak input.
            event.getInput().forwardImpulse = 0;
            event.getInput().leftImpulse = 0;
            event.getInput().up = false;
            event.getInput().down = false;
            event.getInput().left = false;
            event.getInput().right = false;
            event.getInput().jumping = false;
            event.getInput().shiftKeyDown = false;
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            // Cancelling the scroll event keeps the mouse wheel from changing the selected hotbar
            // slot.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        // Runs before the client tick, so entities enter the tick in their frozen state.
        enforceAllEntityLocks();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            FrozenPose p = FROZEN_POSES.computeIfAbsent(mc.player.getUUID(), k -> getOrCreatePose(mc.player));

            // The angles are taken from the pose only on the first petrified tick, so every later
            // tick holds the same yaw and pitch.
            if (lockedYaw == null || lockedPitch == null) {
                lockedYaw = p.yRot;
                lockedPitch = p.xRot;
            }

            enforceLock(mc);

            // Draining every queued press leaves nothing for later key handling this tick:
            // inventory, offhand swap, attack, use, pick, drop and hotbar keys.
            while (mc.options.keyInventory.consumeClick()) {}
            while (mc.options.keySwapOffhand.consumeClick()) {}
            while (mc.options.keyAttack.consumeClick()) {}
            while (mc.options.keyUse.consumeClick()) {}
            while (mc.options.keyPickItem.consumeClick()) {}
            while (mc.options.keyDrop.consumeClick()) {}
            for (int i = 0; i < mc.options.keyHotbarSlots.length; i++) {
                while (mc.options.keyHotbarSlots[i].consumeClick()) {}
            }
        } else {
            // Clearing the lock lets a later petrification take new angles from that pose.
            lockedYaw = null;
            lockedPitch = null;
            if (mc.player != null) {
                FROZEN_POSES.remove(mc.player.getUUID());
            }
        }
    }

    @SubscribeEvent
    public static void onClientTickPost(ClientTickEvent.Post event) {
        // Post-tick enforcement undoes whatever the tick itself changed on frozen entities and on
        // the player.
        enforceAllEntityLocks();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            enforceLock(mc);
        }
    }

    @SubscribeEvent
    public static void onRenderFramePre(RenderFrameEvent.Pre event) {
        // Frame-start enforcement covers the frames rendered between ticks.
        enforceAllEntityLocks();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            enforceLock(mc);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            enforceLock(mc);
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            enforceLock(mc);
            // The camera gets lockedYaw and lockedPitch directly, so the view holds even if the
            // player's rotation changes after enforceLock.
            if (lockedYaw != null && lockedPitch != null) {
                event.setYaw(lockedYaw);
                event.setPitch(lockedPitch);
            }
        }
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
            // Only container screens are blocked; other screens, such as the pause menu, still
            // open.
            if (event.getNewScreen() instanceof AbstractContainerScreen) {
                event.setCanceled(true);
            }
        }
    }
}
