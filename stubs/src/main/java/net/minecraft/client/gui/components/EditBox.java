// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setValue(value);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || c < ' ' || c == 127 || c == '\u00a7' || value.length() >= maxLength) return false;
        value = value.substring(0, cursor) + c + value.substring(cursor++);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only these two key codes edit text; the game's box also moves the cursor, selects and
        // uses the clipboard.
        if (!isFocused() || keyCode != 259 && keyCode != 261) return false;
        if (keyCode == 259 && cursor > 0) value = value.substring(0, cursor - 1) + value.substring(cursor--);
        if (keyCode == 261 && cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1);
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Uses a fixed 6-pixel char width to match this stub's Font, not real glyph widths.
        cursor = Math.max(0, Math.min(value.length(), (int) ((mouseX - getX() - 4) / 6)));
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the text, with no border or cursor as in the game.
        guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }
}
