// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType: not the real game class.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<Recipe<RecipeInput>> CRAFTING = simple("crafting");
    RecipeType<AbstractCookingRecipe> SMELTING = simple("smelting");
    RecipeType<AbstractCookingRecipe> BLASTING = simple("blasting");
    RecipeType<AbstractCookingRecipe> SMOKING = simple("smoking");
    RecipeType<AbstractCookingRecipe> CAMPFIRE_COOKING = simple("campfire_cooking");
    RecipeType<Recipe<RecipeInput>> STONECUTTING = simple("stonecutting");

    /**
     * Nothing is registered; the game's vanilla types go in the recipe type registry.
     */
    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() { @Override public String toString() { return name; } };
    }
}
