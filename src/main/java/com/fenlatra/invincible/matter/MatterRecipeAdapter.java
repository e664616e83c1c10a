package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.matter.core.SolverRecipe;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.slf4j.Logger;

/**
 * Converts Minecraft recipes into the solver's pure world.
 *
 * <p>Only trusted vanilla recipe types are read. The type filter runs BEFORE
 * {@code getResultItem}, so result resolution is never called for other recipe types.
 */
public final class MatterRecipeAdapter {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Flat surcharge added to cooking recipes. */
    private static final long COOKING_SURCHARGE = 1L;

    private static final Set<RecipeType<?>> TRUSTED_TYPES = Set.of(
            RecipeType.CRAFTING,
            RecipeType.SMELTING,
            RecipeType.BLASTING,
            RecipeType.SMOKING,
            RecipeType.CAMPFIRE_COOKING,
            RecipeType.STONECUTTING);

    private MatterRecipeAdapter() {}

    /**
     * Collects every trusted recipe whose result and ingredients resolve to items.
     * Empty ingredients are ignored; an ingredient that matches no items makes the whole
     * recipe unusable.
     */
    public static List<SolverRecipe> collect(RecipeManager recipes, HolderLookup.Provider registries) {
        List<SolverRecipe> out = new ArrayList<>();
        int skippedBroken = 0;
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            Recipe<?> recipe = holder.value();
            // The type filter must come before getResultItem, so result resolution never runs for
            // untrusted types.
            if (!TRUSTED_TYPES.contains(recipe.getType())) {
                continue;
            }
            ItemStack result;
            try {
                result = recipe.getResultItem(registries);
            } catch (Exception e) {
                // Only the count is kept; it is logged once at debug level after the loop.
                skippedBroken++; // a broken recipe is skipped, it does not crash the collection
                continue;
            }
            // An empty result or a count of 0 or less marks the recipe as unusable.
            if (result == null || result.isEmpty() || result.getCount() <= 0) {
                continue; // dynamic or broken result
            }

            List<List<String>> ingredients = new ArrayList<>();
            boolean usable = true;
            for (Ingredient ingredient : recipe.getIngredients()) {
                // Empty slots, such as gaps in a shaped grid, are not ingredients.
                if (ingredient.isEmpty()) continue; // empty slot
                List<String> options = new ArrayList<>();
                for (ItemStack stack : ingredient.getItems()) {
                    if (!stack.isEmpty()) options.add(key(stack));
                }
                if (options.isEmpty()) {
                    usable = false; // ingredient matches no items: skip the whole recipe
                    break;
                }
                ingredients.add(List.copyOf(options));
            }
            // A recipe with no real ingredients is dropped as well, since it would make items from
            // nothing.
            if (!usable || ingredients.isEmpty()) {
                continue;
            }
            // Every cooking type (smelting, blasting, smoking, campfire) costs one extra um;
            // crafting and stonecutting cost none.
            long surcharge = recipe instanceof AbstractCookingRecipe ? COOKING_SURCHARGE : 0;
            out.add(new SolverRecipe(List.copyOf(ingredients), key(result), result.getCount(), surcharge));
        }
        if (skippedBroken > 0) {
            LOGGER.debug("{} recipes threw on getResultItem and were skipped", skippedBroken);
        }
        return out;
    }

    private static String key(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
