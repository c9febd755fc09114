// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    /**
     * Drops the category, which Minecraft's CustomRecipe keeps for category().
     */
    public CustomRecipe(CraftingBookCategory category) {}
}
