// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (no client to sync to).
package net.minecraft.world.inventory;

public class InventoryMenu {
    public void broadcastChanges() { }
}
