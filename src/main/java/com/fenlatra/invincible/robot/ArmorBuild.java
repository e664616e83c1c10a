package com.fenlatra.invincible.robot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The material half of an armor build: comparing a cost against what the
// player carries.
public final class ArmorBuild {

    private ArmorBuild() {
    }

    // The ingredients still missing from the player's current inventory.
    public static List<ArmorType.Ingredient> shortfall(List<ArmorType.Ingredient> cost, Map<String, Integer> available) {
        List<ArmorType.Ingredient> missing = new ArrayList<>();
        // Duplicate ingredients are summed first. For a cost of iron 3 and iron 2 with 4 iron on
        // hand, the shortfall is iron 1.
        for (Map.Entry<String, Integer> needed : merge(cost).entrySet()) {
            int have = available.getOrDefault(needed.getKey(), 0);
            if (have < needed.getValue()) {
                missing.add(new ArmorType.Ingredient(needed.getKey(), needed.getValue() - have));
            }
        }
        return List.copyOf(missing);
    }

    // A build may start only when every ingredient is already carried.
    public static boolean canStart(List<ArmorType.Ingredient> cost, Map<String, Integer> available) {
        return shortfall(cost, available).isEmpty();
    }

    // The cost as one entry per ingredient, duplicates summed and order kept.
    public static List<ArmorType.Ingredient> mergedList(List<ArmorType.Ingredient> cost) {
        return merge(cost).entrySet().stream()
                .map(entry -> new ArmorType.Ingredient(entry.getKey(), entry.getValue()))
                .toList();
    }

    /**
     * LinkedHashMap keeps the order each item first appears in. An empty cost gives an empty map,
     * so any inventory can start the build.
     */
    public static Map<String, Integer> merge(List<ArmorType.Ingredient> cost) {
        Map<String, Integer> needed = new LinkedHashMap<>();
        for (ArmorType.Ingredient ingredient : cost) {
            needed.merge(ingredient.item(), ingredient.count(), Integer::sum);
        }
        return needed;
    }
}
