/*
 * Lists in a fragment's tooltip the entity stored in its serialized STATUE_ENTITY_DATA string. It
 * also provides formatEntityName, which PetrifiedStatueItem uses as well, to turn a namespaced id
 * into a title-cased name. A custom name takes the lead. Otherwise a villager's profession is
 * appended, parse failures fall back to a generic line, and fragments without data say they are
 * empty. The reconstruction hint is added in every case.
 */
package com.talrirex;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class StatueFragmentItem extends Item {
    public StatueFragmentItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        String nbtStr = stack.get(TalriRex.STATUE_ENTITY_DATA);
        if (nbtStr != null && !nbtStr.isEmpty()) {
            try {
                CompoundTag tag = TagParser.parseTag(nbtStr);
                // A missing id reads as an empty string, which formatEntityName reports as
                // "Unknown Entity".
                String entityId = tag.getString("id");
                String displayName = formatEntityName(entityId);

                // A custom name wins over the villager profession.
                if (tag.contains("CustomName", Tag.TAG_STRING)) {
                    try {
                        // The custom name is parsed as JSON text. A failure is ignored and leaves
                        // the formatted type name in place.
                        net.minecraft.network.chat.Component customName = net.minecraft.network.chat.Component.Serializer.fromJson(tag.getString("CustomName"), context.registries());
                        if (customName != null) {
                            displayName = customName.getString() + " (" + displayName + ")";
                        }
                    } catch (Exception ignored) {

                    }
                } else if (entityId.contains("villager") && tag.contains("VillagerData", Tag.TAG_COMPOUND)) {
                    CompoundTag vData = tag.getCompound("VillagerData");
                    String prof = vData.getString("profession");
                    // Empty professions and ones ending in "none" add nothing.
                    if (!prof.isEmpty() && !prof.endsWith("none")) {
                        int idx = prof.lastIndexOf(':');
                        // With "minecraft:farmer" the text after the colon gives "Farmer", so the
                        // line ends in "Villager - Farmer".
                        if (idx >= 0) {
                            prof = prof.substring(idx + 1);
                        }

                        prof = prof.substring(0, 1).toUpperCase() + prof.substring(1);
                        displayName = displayName + " - " + prof;
                    }
                }

                tooltipComponents.add(Component.literal("Entity: " + displayName).withStyle(ChatFormatting.GRAY));
            } catch (Exception e) {
                // Reached when the stored string cannot be parsed or the name building throws.
                tooltipComponents.add(Component.literal("Entity Data: Preserved").withStyle(ChatFormatting.GRAY));
            }

        } else {
            tooltipComponents.add(Component.literal("Empty Statue Fragment").withStyle(ChatFormatting.DARK_GRAY));
        }
        tooltipComponents.add(Component.literal("Surround with 8 Cobblestone to reconstruct").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Builds a title-cased name from an id; null or empty gives "Unknown Entity".
     */
    public static String formatEntityName(String id) {
        if (id == null || id.isEmpty()) {
            return "Unknown Entity";
        }

        // Extract entity name part (replace underscores and uppercase)
        int colonIdx = id.lastIndexOf(':');
        // Only the part after the last colon is kept, and an id without a colon is used whole.
        // "minecraft:iron_golem" becomes "iron_golem", then "iron golem", then "Iron Golem".
        String name = colonIdx >= 0 ? id.substring(colonIdx + 1) : id;
        name = name.replace('_', ' ');

        StringBuilder sb = new StringBuilder();
        for (String word : name.split(" ")) {
            // Empty pieces from repeated underscores are skipped, so "a__b" becomes "A B" with one
            // space.
            if (!word.isEmpty()) {
                if (sb.length() > 0) sb.append(" ");
                // Only the first letter of each word is upper-cased; the rest keeps its original
                // case.
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }

        return sb.toString();
    }
}
