/*
 * Custom crafting recipe that turns a ring of eight Cobblestone around a Statue Fragment into a
 * Petrified Statue. matches checks the exact layout, and assemble builds the statue carrying the
 * fragment's entity-data string. getSerializer ties the recipe to its registered serializer.
 */
package com.talrirex;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A Statue Fragment in the centre of a 3x3 grid with Cobblestone in the other eight slots gives a
 * Petrified Statue holding the fragment's entity data.
 */
public class StatueReconstructionRecipe extends CustomRecipe {
    public StatueReconstructionRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Any input that is not a full 3x3 grid fails before the slots are read, so the row-major
        // index 4 below is the centre.
        if (input.width() != 3 || input.height() != 3) {
            return false;
        }
        for (int i = 0; i < 9; i++) {
            ItemStack stack = input.getItem(i);
            // Slot 4 is the centre.
            if (!(i == 4 ? stack.is(TalriRex.STATUE_FRAGMENT.get()) : stack.is(Items.COBBLESTONE))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack statue = new ItemStack(TalriRex.PETRIFIED_STATUE.get());
        String data = input.getItem(4).get(TalriRex.STATUE_ENTITY_DATA);
        // A fragment without entity data still crafts, giving a statue with no data set.
        if (data != null) {
            statue.set(TalriRex.STATUE_ENTITY_DATA, data);
        }
        return statue;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Grids smaller than 3x3, such as the 2x2 inventory grid, cannot hold this recipe.
        return width >= 3 && height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return TalriRex.STATUE_RECONSTRUCTION_SERIALIZER.get();
    }
}
