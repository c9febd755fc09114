// Stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Every char counts 6 pixels; the game's glyph widths vary.
        return text == null ? 0 : text.length() * 6;
    }
}
