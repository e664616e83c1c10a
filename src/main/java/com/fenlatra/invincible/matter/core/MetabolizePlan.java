package com.fenlatra.invincible.matter.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Plan déterministe du métabolisme de la diète : convertit la nourriture de
 * l'inventaire en énergie, dans la limite de la place libre. Nourriture la
 * MOINS nutritive d'abord. À nutrition égale, l'ordre d'emplacement garantit
 * le déterminisme.
 *
 * <p>Agnostique Minecraft : la classe ne dépend d'aucune classe mc.*.
 */
public record MetabolizePlan(List<MetabolizePlan.Consumed> consumed, long totalEnergy, int keptStacks) {
    /** Un emplacement d'inventaire en entrée : emplacement, quantité, nutrition unitaire. */
    public record FoodSlot(int slot, int count, int nutrition) {
    }

    /** Une consommation résolue : emplacement, quantité prise, énergie produite. */
    public record Consumed(int slot, int count, long energy) {
    }

    /**
     * Construit le plan d'absorption pour une place libre de {@code room} Um et
     * {@code ratePerNutrition} Um d'énergie par point de nutrition.
     */
    public static MetabolizePlan plan(List<FoodSlot> slots, long room, long ratePerNutrition) {
        List<FoodSlot> ordered = new ArrayList<>(slots);
        // Least nutritious first, then by slot index, so equal inputs always produce the same
        // plan.
        ordered.sort(Comparator
                .comparingInt(FoodSlot::nutrition)
                .thenComparingInt(FoodSlot::slot));

        List<Consumed> consumed = new ArrayList<>();
        // A negative room is treated as no room.
        long remaining = Math.max(0L, room);
        long total = 0L;
        int kept = 0;
        for (FoodSlot slot : ordered) {
            long perItem = (long) slot.nutrition() * ratePerNutrition;
            // Food with zero or negative energy per item is taken entirely, since it costs no
            // room.
            long affordable = perItem <= 0L ? slot.count() : remaining / perItem;
            int take = (int) Math.min(slot.count(), Math.max(0L, affordable));
            // A stack that does not fit at all is kept, and later stacks may still fit because
            // they are checked one by one.
            if (take <= 0) {
                kept++;
                continue;
            }
            // A partly consumed stack also counts as kept, since items remain in it.
            if (take < slot.count()) {
                kept++;
            }
            long energy = (long) take * perItem;
            consumed.add(new Consumed(slot.slot(), take, energy));
            remaining -= energy;
            total += energy;
        }
        return new MetabolizePlan(List.copyOf(consumed), total, kept);
    }
}
