// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: hands a server player's changed slots to its client.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class InventoryMenu {
    private final Player owner;

    public InventoryMenu(Player owner) {
        this.owner = owner;
    }

    /**
     * Copies changed slots directly into the client player's inventory, where Minecraft would send
     * packets instead.
     */
    public void broadcastChanges() {
        Player client = PacketDistributor.CLIENT_PLAYER.get();
        if (client == null || PacketDistributor.SERVER_PLAYER.apply(client.getUUID()) != owner) return;
        Inventory from = owner.getInventory(), to = client.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            ItemStack stack = from.getItem(i), shown = to.getItem(i);
            if (stack.getCount() != shown.getCount() || !ItemStack.isSameItemSameComponents(stack, shown)) to.setItem(i, stack.copy());
        }
        to.selected = from.selected;
    }
}
