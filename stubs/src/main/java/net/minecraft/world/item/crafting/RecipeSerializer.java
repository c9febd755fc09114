// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface RecipeSerializer<T extends Recipe<?>> {
    /**
     * Minecraft's serializers decode through codec() and streamCodec() rather than fromJson.
     */
    T fromJson(JsonObject json);
}
