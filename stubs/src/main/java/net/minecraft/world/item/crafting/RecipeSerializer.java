// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

/** Builds a recipe from its JSON file (vanilla's codec, reduced to what the host reads). */
public interface RecipeSerializer<T extends Recipe<?>> {
    T fromJson(JsonObject json);
}
