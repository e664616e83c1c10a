// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder: not the real game class.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
