// Stand-in for Minecraft's net.minecraft.network.chat.Style: a color and the format flags.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public Style applyFormats(ChatFormatting... fs) {
        ChatFormatting c = color;
        Set<ChatFormatting> set = EnumSet.noneOf(ChatFormatting.class);
        set.addAll(formats);
        for (ChatFormatting f : fs) {
            // RESET is kept as a flag; Minecraft clears the style instead.
            if (f.isColor()) c = f;
            else set.add(f);
        }
        return new Style(c, Set.copyOf(set));
    }
}
