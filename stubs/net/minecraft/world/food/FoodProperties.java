// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties: not the real game class.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {}
