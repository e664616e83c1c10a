package com.fenlatra.invincible.dimension.air;

import net.minecraft.world.item.ItemStack;

/**
 * Réserve d'air, quel que soit son contenant : notre bouteille ou le réservoir
 * de Create.
 */
public interface AirSupply {

    /** Air restant, en ticks. */
    int air();

    /**
     * Retire de l'air ; retourne le montant effectivement pris, qui peut être
     * inférieur si le réservoir est presque à sec.
     */
    int consume(int ticks);

    /** Ajoute de l'air dans la limite du plafond ; retourne le montant ajouté. */
    int refill(int ticks);

    /** Vrai s'il reste de l'air. */
    default boolean hasAir() {
        return air() > 0;
    }

    /** Réserve adossée à une de nos bouteilles. */
    static AirSupply ofBottle(ItemStack stack) {
        return new AirSupply() {
            // Goes through AirGear.contents, so with Create a drop in Create's gauge is seen
            // before every read.
            private OxygenBottleContents contents() {
                // Relu à chaque accès : la bouteille a pu changer entre-temps.
                return AirGear.contents(stack);
            }

            @Override
            public int air() {
                return contents().airTicks();
            }

            @Override
            public int consume(int ticks) {
                OxygenBottleContents before = contents();
                // Plancher à zéro : une quantité négative ne doit pas ajouter d'air.
                int taken = Math.min(Math.max(0, ticks), before.airTicks());
                // Nothing is written when nothing is taken, so an empty bottle is not rewritten
                // every tick.
                if (taken > 0) AirGear.setContents(stack, before.drain(taken));
                return taken;
            }

            @Override
            public int refill(int ticks) {
                OxygenBottleContents before = contents();
                // Limited to the room left. For example, 100 asked with 3550 of 3600 gives 50.
                int given = Math.min(Math.max(0, ticks), before.maxAirTicks() - before.airTicks());
                if (given > 0) AirGear.setContents(stack, before.refill(given));
                return given;
            }
        };
    }

}
