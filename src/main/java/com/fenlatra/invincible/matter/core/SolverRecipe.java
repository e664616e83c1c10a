/*
 * Each inner list holds interchangeable ingredients; resultCount divides the cost.
 */
package com.fenlatra.invincible.matter.core;

import java.util.List;

public record SolverRecipe(List<List<String>> ingredientOptions, String result, int resultCount, long surcharge) {}
