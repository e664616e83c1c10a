package com.fenlatra.invincible.matter.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Résout la valeur matière de toutes les recettes à partir d'un jeu de
 * primitives. Algorithme de relaxation (point fixe, type Bellman-Ford) :
 * tant qu'un résultat améliore son coût, on le mémorise, jusqu'à
 * stabilisation ou épuisement de {@code maxPasses} passes.
 *
 * <ul>
 *   <li>un résultat n'est remplacé que par un coût strictement inférieur,
 *       ou à coût égal par un tier plus bas ;</li>
 *   <li>le nombre de passes est borné par {@code maxPasses}.</li>
 * </ul>
 */
public final class MatterValueSolver {
    private MatterValueSolver() {
    }

    public static Map<String, SolvedValue> solve(List<SolverPrimitive> primitives,
                                                 List<SolverRecipe> recipes,
                                                 int maxPasses) {
        Map<String, SolvedValue> solved = new HashMap<>();

        for (SolverPrimitive primitive : primitives) {
            // Non-positive primitive values are ignored; for a duplicate id the cheapest seed
            // wins.
            if (primitive.um() <= 0) {
                continue;
            }
            SolvedValue seed = new SolvedValue(primitive.um(), primitive.tier());
            SolvedValue current = solved.get(primitive.id());
            if (current != null && seed.um() >= current.um()) {
                continue;
            }
            solved.put(primitive.id(), seed);
        }

        // Each pass relaxes every recipe once against the current map; a pass with no change means
        // a fixed point, so later passes are skipped. Costs that keep falling through cycles are
        // stopped only by maxPasses.
        for (int pass = 0; pass < maxPasses; pass++) {
            boolean changed = false;
            for (SolverRecipe recipe : recipes) {
                SolvedValue candidate = evaluate(recipe, solved);
                if (candidate == null) {
                    continue;
                }
                SolvedValue current = solved.get(recipe.result());
                boolean cheaper = current == null || candidate.um() < current.um();
                // A cout egal, garder une tranche unique : le tier le plus bas.
                boolean sameCostLowerTier = current != null
                        && candidate.um() == current.um()
                        && candidate.tier() < current.tier();
                if (cheaper || sameCostLowerTier) {
                    solved.put(recipe.result(), candidate);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        // The returned map is immutable; callers get a snapshot.
        return Map.copyOf(solved);
    }

    private static SolvedValue evaluate(SolverRecipe recipe, Map<String, SolvedValue> solved) {
        // A recipe with no output or no ingredient slots cannot yield a value.
        if (recipe.resultCount() <= 0) {
            return null;
        }
        if (recipe.ingredientOptions().isEmpty()) {
            return null;
        }
        // Cost is the surcharge plus the cheapest known option of each slot; tier is the highest
        // tier among chosen ingredients, at least 1.
        long cost = recipe.surcharge();
        int tier = 1;
        for (List<String> options : recipe.ingredientOptions()) {
            String chosenId = null;
            SolvedValue chosen = null;
            for (String option : options) {
                SolvedValue value = solved.get(option);
                if (value == null) {
                    continue;
                }
                // Choix moins-disant parmi les ingrédients alternatifs :
                // à coût égal, le tier le plus bas.
                boolean cheaper = chosen == null || value.um() < chosen.um();
                boolean sameCostLowerTier = chosen != null
                        && value.um() == chosen.um()
                        && value.tier() < chosen.tier();
                if (cheaper || sameCostLowerTier) {
                    chosen = value;
                    chosenId = option;
                }
            }
            // Any slot with no valued option makes the whole recipe unresolved this pass; a later
            // pass may resolve it.
            if (chosen == null) {
                return null; // ingrédient toujours inconnu
            }
            // Garde-fou : un ingrédient égal au résultat ne donne pas de valeur.
            if (recipe.result().equals(chosenId)) {
                return null;
            }
            cost += chosen.um();
            tier = Math.max(tier, chosen.tier());
        }
        // Per-unit value rounds up: cost 10 for 3 items gives 4 each.
        return new SolvedValue(ceilDiv(cost, recipe.resultCount()), tier);
    }

    static long ceilDiv(long value, int divisor) {
        return (value + divisor - 1) / divisor;
    }
}
