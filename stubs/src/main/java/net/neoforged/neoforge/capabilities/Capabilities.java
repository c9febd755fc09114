// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.create(name("item_handler"), IItemHandler.class, Direction.class);
        public static final EntityCapability<IItemHandler, Void> ENTITY = EntityCapability.createVoid(name("item_handler"), IItemHandler.class);

        static {
            // Registered once when the class loads, so players answer without any registration
            // event, unlike NeoForge, which registers through RegisterCapabilitiesEvent.
            ENTITY.registerProvider((entity, context) -> entity instanceof Player player ? new InvWrapper(player.getInventory()) : null);
        }
    }

    private static ResourceLocation name(String path) {
        return ResourceLocation.fromNamespaceAndPath("neoforge", path);
    }
}
