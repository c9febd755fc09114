/*
 * Turns a stack carrying a serialized entity string (the STATUE_ENTITY_DATA component) back into a
 * live petrified entity, and names that entity in the tooltip. useOn does all world work on the
 * server. It parses the string and refuses a block already holding a petrified living entity. It
 * then loads the entity with a fresh UUID and position, marks it in persistent data, spawns it,
 * calls PetrificationHandler.syncPetrifiedState, and only then uses up one item. appendHoverText
 * parses the same string and builds a readable name through StatueFragmentItem.formatEntityName,
 * with the same custom-name and villager rules as the fragment tooltip.
 */
package com.talrirex;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

public class PetrifiedStatueItem extends Item {
    public PetrifiedStatueItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client reports success without touching the world; only the server parses the data
        // and spawns the entity.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.getItemInHand();
        String nbtStr = stack.get(TalriRex.STATUE_ENTITY_DATA);

        // Null or empty data leaves nothing to rebuild. The player can be null here, so the
        // action-bar message is guarded and the stack stays unchanged.
        if (nbtStr == null || nbtStr.isEmpty()) {
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(Component.literal("This Petrified Statue is empty or corrupted!").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        try {
            // Malformed text makes parseTag throw, which lands in the catch below and shows the
            // exception message.
            CompoundTag tag = TagParser.parseTag(nbtStr);
            // The statue goes into the block next to the clicked face. Clicking the top of
            // (3,64,7) gives (3,65,7), so the entity stands at (3.5, 65, 7.5): centred
            // horizontally, on the block's floor.
            BlockPos placePos = context.getClickedPos().relative(context.getClickedFace());
            double x = placePos.getX() + 0.5D;
            double y = placePos.getY();
            double z = placePos.getZ() + 0.5D;

            // Check if space is empty of other statues
            net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(placePos);
            // The box is exactly that one block. Only living entities with the petrified effect
            // block placement, so an ordinary mob standing there does not.
            java.util.List<LivingEntity> existing = context.getLevel().getEntitiesOfClass(LivingEntity.class, area, e -> e.hasEffect(TalriRex.PETRIFIED_EFFECT));
            if (!existing.isEmpty()) {
                if (context.getPlayer() != null) {
                    context.getPlayer().displayClientMessage(Component.literal("Cannot place a statue where another statue already exists!").withStyle(ChatFormatting.RED), true);
                }
                return InteractionResult.FAIL;
            }

            // The callback runs for the loaded entity and for any passengers stored with it, so
            // each one gets the new UUID and position.
            Entity entity = EntityType.loadEntityRecursive(tag, context.getLevel(), (loadedEntity) -> {
                // A new UUID keeps two statues rebuilt from identical data from sharing one id in
                // the level.
                loadedEntity.setUUID(java.util.UUID.randomUUID());
                // The yaw is the placer's rotation turned by 180 degrees, so the statue faces back
                // toward the player; pitch is reset to level.
                loadedEntity.moveTo(x, y, z, context.getRotation() + 180.0F, 0.0F);
                return loadedEntity;
            });

            // The result is null when the stored id names no known entity type; that case skips to
            // the final FAIL, with no message and no item used.
            if (entity != null) {
                if (entity instanceof LivingEntity livingEntity) {
                    // Reapply infinite duration effect
                    if (!livingEntity.hasEffect(TalriRex.PETRIFIED_EFFECT)) {
                        // The effect is infinite and not ambient, shows no particles and keeps its
                        // icon.
                        livingEntity.addEffect(new MobEffectInstance(TalriRex.PETRIFIED_EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
                    }
                    // Each placement sets the statue flag and resets mining progress to zero, but
                    // keeps an existing repaired count and only starts it at 0 when missing.
                    livingEntity.getPersistentData().putBoolean("medusa_cobble_statue", true);
                    livingEntity.getPersistentData().putFloat("medusa_mining_progress", 0.0F);
                    if (!livingEntity.getPersistentData().contains("medusa_cobble_repaired")) {
                        livingEntity.getPersistentData().putInt("medusa_cobble_repaired", 0);
                    }
                }

                // The entity is added to the level before the petrified state is synced.
                context.getLevel().addFreshEntity(entity);
                if (entity instanceof LivingEntity livingEntity) {
                    PetrificationHandler.syncPetrifiedState(livingEntity, true);
                }

                context.getLevel().playSound(null, x, y, z, SoundEvents.STONE_PLACE, SoundSource.PLAYERS, 1.0F, 0.8F);
                // Exactly one item is used per successful placement.
                stack.shrink(1);
                return InteractionResult.CONSUME;
            }
        } catch (Exception e) {
            // This catches both parse errors and failures while loading or spawning the entity.
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(Component.literal("Failed to rebuild statue: " + e.getMessage()).withStyle(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }

        // Reached only when loading returned no entity.
        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        // Without data, only the placement hint at the end is added.
        String nbtStr = stack.get(TalriRex.STATUE_ENTITY_DATA);
        if (nbtStr != null && !nbtStr.isEmpty()) {
            try {
                CompoundTag tag = TagParser.parseTag(nbtStr);
                // A missing id gives an empty string, which formatEntityName turns into "Unknown
                // Entity".
                String entityId = tag.getString("id");
                String displayName = StatueFragmentItem.formatEntityName(entityId);

                // A custom name takes precedence over the villager profession.
                if (tag.contains("CustomName", Tag.TAG_STRING)) {
                    try {
                        // CustomName is stored as JSON text. A named zombie "Bob" shows as "Bob
                        // (Zombie)"; if parsing fails, the plain type name is kept.
                        net.minecraft.network.chat.Component customName = net.minecraft.network.chat.Component.Serializer.fromJson(tag.getString("CustomName"), context.registries());
                        if (customName != null) {
                            displayName = customName.getString() + " (" + displayName + ")";
                        }
                    } catch (Exception ignored) {

                    }
                } else if (entityId.contains("villager") && tag.contains("VillagerData", Tag.TAG_COMPOUND)) {
                    CompoundTag vData = tag.getCompound("VillagerData");
                    String prof = vData.getString("profession");
                    // The "none" profession adds nothing.
                    if (!prof.isEmpty() && !prof.endsWith("none")) {
                        // The namespace is dropped, so "minecraft:librarian" becomes "Librarian"
                        // and the line reads "Villager - Librarian".
                        int idx = prof.lastIndexOf(':');
                        if (idx >= 0) {
                            prof = prof.substring(idx + 1);
                        }

                        prof = prof.substring(0, 1).toUpperCase() + prof.substring(1);
                        displayName = displayName + " - " + prof;
                    }
                }

                tooltipComponents.add(Component.literal("Reconstructs: " + displayName).withStyle(ChatFormatting.GREEN));
            } catch (Exception e) {
                // Any parse failure still shows a generic line instead of the entity name.
                tooltipComponents.add(Component.literal("Reconstructs Preserved Statue").withStyle(ChatFormatting.GREEN));

            }
        }

        tooltipComponents.add(Component.literal("Right-click ground to place statue").withStyle(ChatFormatting.DARK_GRAY));
    }
}
