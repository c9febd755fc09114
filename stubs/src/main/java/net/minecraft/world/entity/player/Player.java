// Stand-in for Minecraft's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu = new InventoryMenu(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    public int takeXpDelay;
    protected int permissionLevel;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // Always the offline-mode UUID for the name, whereas Minecraft takes the UUID from the
        // player's game profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(this);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    /**
     * Creative here means only the instabuild ability; Minecraft asks the player's game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * Never true here; Minecraft answers from the game mode.
     */
    @Override public boolean isSpectator() { return false; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    @Override public Component getName() { return getCustomName() != null ? getCustomName() : Component.literal(name); }
    @Override public String getScoreboardName() { return name; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> new EntityDimensions(0.6F, 1.5F, 1.27F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> new EntityDimensions(0.6F, 0.6F, 0.4F);
            case SLEEPING, DYING -> new EntityDimensions(0.2F, 0.2F, 0.2F);
            default -> super.getDimensions(pose);
        };
    }

    /**
     * Only the genericKill message id gets past ability invulnerability here; Minecraft checks the
     * bypasses_invulnerability damage tag, and game rules can turn off drowning, fall, fire and
     * freeze damage.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || (abilities.invulnerable && !"genericKill".equals(source.getMsgId()));
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> Inventory.isHotbarSlot(inventory.selected) ? inventory.items.get(inventory.selected) : ItemStack.EMPTY;
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /**
     * Logs the text; Minecraft's server player sends it to the client.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        LOGGER.info("[{} to {}] {}", actionBar ? "action bar" : "message", name, message.getString());
    }

    /**
     * Negative points are not handled here; Minecraft clamps the total at zero, removes levels
     * while progress is below zero and adds the points to the score.
     */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrower) { return drop(stack, false, includeThrower); }
    /**
     * includeThrower is ignored here, and a forward throw has no random spread; Minecraft records
     * the thrower when asked.
     */
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (!dropAround) item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        LOGGER.info("{} dropped {} x{}", name, stack.getHoverName().getString(), stack.getCount());
        return item;
    }
    /**
     * Items with Curse of Vanishing drop too here, whereas Minecraft destroys them before dropping
     * the rest.
     */
    @Override
    protected void dropEquipment() {
        if (level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        for (NonNullList<ItemStack> list : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) drop(list.get(i), true, false);
                list.set(i, ItemStack.EMPTY);
            }
        }
    }
    @Override
    protected void tickDeath() { deathTime++; }

    /**
     * Always deals a flat 1 damage; Minecraft derives damage from the attack attribute, cooldown,
     * enchantments and critical hits, and adds knockback and sweeping.
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable()) return;
        swing(InteractionHand.MAIN_HAND);
        if (target.hurt(damageSources().playerAttack(this), 1.0F)) LOGGER.info("{} hit {}", name, target.getName().getString());
    }

    /**
     * Also posts EntityInteractSpecific and calls interactAt at a fixed mid-height point, which
     * Minecraft does separately in its packet handling with the real hit point; Minecraft's
     * creative-mode restore of the held stack and spectator menu opening are absent.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        Vec3 local = new Vec3(0, entity.getBbHeight() / 2.0, 0);
        PlayerInteractEvent.EntityInteractSpecific specific = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(this, hand, entity, local));
        if (specific.isCanceled()) return specific.getCancellationResult();
        InteractionResult result = entity.interactAt(this, local, hand);
        if (result.consumesAction()) return result;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) return event.getCancellationResult();
        result = entity.interact(this, hand);
        if (result.consumesAction()) return result;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            result = stack.interactLivingEntity(this, living, hand);
            if (stack.isEmpty()) setItemInHand(hand, ItemStack.EMPTY);
            return result;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void tick() {
        super.tick();
        if (takeXpDelay > 0) takeXpDelay--;
        if (!isPassenger() && !isSwimming()) setPose(isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
        if (isDeadOrDying() || isRemoved()) return;
        inventory.tick();
        if (level() instanceof ServerLevel && !isSpectator()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved()))
                e.playerTouch(this);
            foodData.tick();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("foodLevel", foodData.getFoodLevel());
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        if (tag.contains("foodLevel")) foodData.setFoodLevel(tag.getInt("foodLevel"));
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
