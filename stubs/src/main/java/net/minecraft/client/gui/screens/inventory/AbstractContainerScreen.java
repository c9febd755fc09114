// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractContainerScreen<T> extends Screen {
    /**
     * Ignores the menu and player inventory, which Minecraft keeps.
     */
    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
    }
}
