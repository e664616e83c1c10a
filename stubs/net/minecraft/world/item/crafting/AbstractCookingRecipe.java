// Stand-in for Minecraft's net.minecraft.world.item.crafting.AbstractCookingRecipe: not the real game class.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps no experience, cooking time or group, which the game's cooking recipes carry.
 */
public abstract class AbstractCookingRecipe implements Recipe<RecipeInput> {
    protected final RecipeType<?> type;
    protected final Ingredient ingredient;
    protected final ItemStack result;

    protected AbstractCookingRecipe(RecipeType<?> type, Ingredient ingredient, ItemStack result) {
        this.type = type; this.ingredient = ingredient; this.result = result;
    }

    @Override public RecipeType<?> getType() { return type; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public List<Ingredient> getIngredients() { return List.of(ingredient); }
}
