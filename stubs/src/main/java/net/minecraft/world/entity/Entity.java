// Stand-in for Minecraft's net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import org.slf4j.Logger;

public abstract class Entity {
    protected static final Logger LOGGER = LogUtils.getLogger();
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    protected final RandomSource random = RandomSource.create();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo, yo, zo, xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public float fallDistance;
    public int tickCount;
    public boolean noPhysics;
    public boolean hasImpulse;
    private boolean noGravity;
    private byte sharedFlags;
    private Pose pose = Pose.STANDING;
    private int airSupply = 300;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    /**
     * One static DamageSources is shared by every entity here; the game takes it from the entity's
     * level.
     */
    public DamageSources damageSources() { return DAMAGE_SOURCES; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockY() { return Mth.floor(position.y); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public void setOldPosAndRot() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = yRot; xRotO = xRot;
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z); setYRot(yRot); setXRot(xRot); setOldPosAndRot();
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.getX(), e.getY(), e.getZ()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public float getYRot() { return yRot; }
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(getYRot()); }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /**
     * The partial-tick argument is ignored here and below; the game blends previous and current
     * rotation or position when it is below 1.
     */
    public Vec3 getViewVector(float partial) { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
    public float getEyeHeight() { return getDimensions(pose).eyeHeight(); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return getDimensions(pose).width(); }
    public float getBbHeight() { return getDimensions(pose).height(); }
    public AABB getBoundingBox() { return getDimensions(pose).makeBoundingBox(getX(), getY(), getZ()); }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }

    protected boolean getSharedFlag(int flag) { return (sharedFlags & (1 << flag)) != 0; }
    public boolean isShiftKeyDown() { return getSharedFlag(1); }
    public void setShiftKeyDown(boolean b) { sharedFlags = (byte) (b ? sharedFlags | 2 : sharedFlags & ~2); }
    public boolean isSprinting() { return getSharedFlag(3); }
    public boolean isSwimming() { return getSharedFlag(4); }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean b) { noGravity = b; }
    public boolean isSpectator() { return false; }
    /**
     * Always false here; the game returns a flag that the Invulnerable save tag can set.
     */
    public boolean isInvulnerable() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public <T, C> T getCapability(EntityCapability<T, C> capability, C context) { return capability.getCapability(this, context); }

    /**
     * Only the water block at the feet counts; the game measures water fluid across the whole box,
     * so waterlogged blocks count there.
     */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }
    public boolean isUnderWater() { return level.getBlockState(BlockPos.containing(getEyePosition())).is(Blocks.WATER); }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getTypeName() { return type.getDescription(); }
    public Component getCustomName() { return customName; }
    public String getScoreboardName() { return uuid.toString(); }
    /**
     * Logs the message, whereas the game's base entity discards it.
     */
    public void sendSystemMessage(Component message) { LOGGER.info("[to {}] {}", getName().getString(), message.getString()); }

    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    protected boolean canRide(Entity vehicle) { return !isShiftKeyDown(); }
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        if (isPassenger()) stopRiding();
        if (isPassenger()) return false;
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }
    public void stopRiding() { removeVehicle(); }
    public void removeVehicle() {
        if (vehicle == null) return;
        Entity old = vehicle;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled()) return;
        vehicle = null;
        old.passengers.remove(this);
    }
    public void ejectPassengers() {
        for (Entity p : getPassengers()) p.stopRiding();
    }
    /**
     * Puts the rider's feet on the vehicle's top at its centre; the game uses per-type passenger
     * attachment points.
     */
    public void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        for (Entity p : getPassengers()) p.stopRiding();
        for (Entity p : getPassengers()) p.vehicle = null;
        passengers.clear();
    }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isAttackable() { return true; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult interactAt(Player player, Vec3 vec, InteractionHand hand) { return InteractionResult.PASS; }
    public void playerTouch(Player player) { }
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    /**
     * The game's base tick only calls baseTick and leaves movement to subclasses; here every
     * non-passenger entity falls and moves, and riders are re-seated each tick.
     */
    public void tick() {
        baseTick();
        if (!isPassenger()) travelTick();
        for (Entity p : passengers) positionRider(p);
    }
    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (isInWater()) fallDistance = 0;
    }
    protected void travelTick() {
        if (!isNoGravity()) deltaMovement = deltaMovement.add(0, -getGravity(), 0);
        move(MoverType.SELF, deltaMovement);
        // Ground friction is fixed at 0.6 × 0.91 = 0.546; the game uses the friction of the block
        // below, so on ice (0.98) an entity keeps far more speed.
        double f = onGround ? 0.546 : 0.91;
        deltaMovement = new Vec3(deltaMovement.x * f, deltaMovement.y * 0.98, deltaMovement.z * f);
    }
    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    public void move(MoverType mover, Vec3 delta) {
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            return;
        }
        AABB box = getBoundingBox();
        List<AABB> solids = new ArrayList<>();
        AABB reach = box.expandTowards(delta).inflate(1.0E-7);
        for (int x = Mth.floor(reach.minX); x < Math.ceil(reach.maxX); x++)
            for (int y = Mth.floor(reach.minY); y < Math.ceil(reach.maxY); y++)
                for (int z = Mth.floor(reach.minZ); z < Math.ceil(reach.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (isSolid(level.getBlockState(p))) solids.add(new AABB(p));
                }
        // Y is resolved first, then always X before Z; the game moves along Z first when |z|
        // exceeds |x|, so a diagonal slide can end elsewhere.
        double dy = clip(box, solids, 1, delta.y);
        box = box.move(0, dy, 0);
        double dx = clip(box, solids, 0, delta.x);
        box = box.move(dx, 0, 0);
        double dz = clip(box, solids, 2, delta.z);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        horizontalCollision = dx != delta.x || dz != delta.z;
        verticalCollision = dy != delta.y;
        onGround = verticalCollision && delta.y < 0;
        if (horizontalCollision) deltaMovement = new Vec3(dx != delta.x ? 0 : deltaMovement.x, deltaMovement.y, dz != delta.z ? 0 : deltaMovement.z);
        if (verticalCollision) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        checkFallDamage(dy);
    }
    /**
     * Any non-air block without fluid is a full cube here, so grass, flowers and torches block
     * movement and waterlogged blocks do not; the game uses each block's collision shape.
     */
    protected static boolean isSolid(BlockState state) {
        return !state.isAir() && state.getFluidState().isEmpty();
    }
    private static double clip(AABB box, List<AABB> solids, int axis, double d) {
        for (AABB s : solids) {
            if (d == 0) return 0;
            boolean overlap = switch (axis) {
                case 0 -> s.maxY > box.minY && s.minY < box.maxY && s.maxZ > box.minZ && s.minZ < box.maxZ;
                case 1 -> s.maxX > box.minX && s.minX < box.maxX && s.maxZ > box.minZ && s.minZ < box.maxZ;
                default -> s.maxX > box.minX && s.minX < box.maxX && s.maxY > box.minY && s.minY < box.maxY;
            };
            if (!overlap) continue;
            double bMin = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double bMax = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double sMin = axis == 0 ? s.minX : axis == 1 ? s.minY : s.minZ;
            double sMax = axis == 0 ? s.maxX : axis == 1 ? s.maxY : s.maxZ;
            if (d > 0 && sMin >= bMax - 1.0E-7) d = Math.min(d, sMin - bMax);
            else if (d < 0 && sMax <= bMin + 1.0E-7) d = Math.max(d, sMax - bMin);
        }
        return d;
    }
    protected void checkFallDamage(double dy) {
        if (onGround) {
            // The multiplier is always 1.0 here; in the game the landing block sets it, so hay
            // bales cut fall damage to a fifth.
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
    }

    public boolean save(CompoundTag tag) {
        return !isPassenger() && saveAsPassenger(tag);
    }
    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        if (!type.canSerialize()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }
    /**
     * Fields the game also writes, such as Fire, Invulnerable, Silent and Glowing, are not saved
     * here.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", Component.Serializer.toJson(customName, RegistryAccess.EMPTY));
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        if (!passengers.isEmpty()) {
            ListTag list = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                if (p.saveAsPassenger(pt)) list.add(pt);
            }
            if (!list.isEmpty()) tag.put("Passengers", list);
        }
        return tag;
    }
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6), motion = tag.getList("Motion", 6), rot = tag.getList("Rotation", 5);
        // A missing or short Pos list leaves the position as it was; the game reads zeros instead
        // and clamps each coordinate.
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (rot.size() == 2) { setYRot(rot.getFloat(0)); setXRot(rot.getFloat(1)); }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        if (tag.contains("Air")) airSupply = tag.getShort("Air");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName", 8)) customName = Component.Serializer.fromJson(tag.getString("CustomName"), RegistryAccess.EMPTY);
        noGravity = tag.getBoolean("NoGravity");
        tags.clear();
        ListTag list = tag.getList("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData", 10)) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }
    protected void addAdditionalSaveData(CompoundTag tag) { }
    protected void readAdditionalSaveData(CompoundTag tag) { }
    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
