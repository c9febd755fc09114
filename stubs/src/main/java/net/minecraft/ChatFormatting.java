// Stand-in for Minecraft's net.minecraft.ChatFormatting.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK('0', true), DARK_BLUE('1', true), DARK_GREEN('2', true), DARK_AQUA('3', true), DARK_RED('4', true),
    DARK_PURPLE('5', true), GOLD('6', true), GRAY('7', true), DARK_GRAY('8', true), BLUE('9', true), GREEN('a', true),
    AQUA('b', true), RED('c', true), LIGHT_PURPLE('d', true), YELLOW('e', true), WHITE('f', true),
    OBFUSCATED('k', false), BOLD('l', false), STRIKETHROUGH('m', false), UNDERLINE('n', false), ITALIC('o', false),
    RESET('r', false);

    public static final char PREFIX_CODE = '\u00a7';
    private final char code;
    private final boolean isColor;

    ChatFormatting(char code, boolean isColor) {
        this.code = code;
        this.isColor = isColor;
    }

    public char getChar() {
        return code;
    }

    public boolean isColor() {
        return isColor;
    }

    public boolean isFormat() {
        return !isColor && this != RESET;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values())
            if (f.getName().equals(name)) return f;
        return null;
    }

    /** The text with its section-sign format codes removed. */
    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
