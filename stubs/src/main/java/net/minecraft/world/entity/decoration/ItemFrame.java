// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ItemFrame (hangs in place, holds one item).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack.copyWithCount(Math.min(1, stack.getCount())); }

    /**
     * Runs only the base tick, so the frame never checks its wall or drops, unlike Minecraft's
     * hanging entities.
     */
    @Override
    public void tick() { baseTick(); }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // A filled frame passes here, whereas Minecraft's ItemFrame rotates its item.
        if (!item.isEmpty() || held.isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide()) {
            setItem(held);
            if (!player.isCreative()) held.shrink(1);
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!item.isEmpty()) tag.put("Item", item.save(RegistryAccess.EMPTY));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        item = tag.contains("Item", 10) ? ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound("Item")) : ItemStack.EMPTY;
    }
}
