// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeInput: not the real game class.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
