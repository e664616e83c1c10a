// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: not the real game class.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The server's recipes; the stand-in's datapack brings none unless a caller adds them. */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public Collection<RecipeHolder<?>> getRecipes() { return recipes; }
}
