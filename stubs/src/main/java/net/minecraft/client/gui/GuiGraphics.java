// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing: texts and items only collect what was passed, and fill, outline and decoration
 * calls are ignored, though drawString still returns the end x.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
    }

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}
}
