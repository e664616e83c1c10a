package com.fenlatra.invincible.dimension.air;

import com.fenlatra.invincible.registry.ModItemComponents;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Tout ce qui touche aux classes de Create. N'est appelée depuis {@link AirGear}
 * que si Create est chargé.
 */
final class CreateAirSupply {

    private CreateAirSupply() {
    }

    /** Recopie notre remplissage dans la jauge d'air de Create. */
    static void mirror(ItemStack stack, OxygenBottleContents contents) {
        int theirMax = BacktankUtil.maxAir(stack);
        // Scales our fraction to Create's capacity. For example, 1800 of 3600 against a maxAir of
        // 900 gives 450.
        int mirrored = Math.round(contents.fraction() * theirMax);
        // Rien à écrire si la jauge est déjà à jour.
        if (mirrored == BacktankUtil.getAir(stack)) return;
        stack.set(AllDataComponents.BACKTANK_AIR, mirrored);
    }

    /**
     * Si la jauge de Create est plus basse que notre contenu, notre contenu descend
     * à la même fraction.
     *
     * @return le contenu à jour de la bouteille
     */
    static OxygenBottleContents reconcile(ItemStack stack, OxygenBottleContents ours) {
        int theirMax = BacktankUtil.maxAir(stack);
        // A zero or negative Create capacity gives no usable fraction, so our contents stand.
        if (theirMax <= 0) return ours;
        float theirFraction = BacktankUtil.getAir(stack) / (float) theirMax;
        // Reconciling only ever lowers our contents, so air added on our side is never lost to a
        // stale gauge.
        if (theirFraction >= ours.fraction()) return ours;

        OxygenBottleContents drained = new OxygenBottleContents(
                Math.round(theirFraction * ours.maxAirTicks()), ours.maxAirTicks());
        // Written straight to our component rather than through setContents, so the value is not
        // mirrored back to Create.
        stack.set(ModItemComponents.OXYGEN_BOTTLE.get(), drained);
        return drained;
    }

    /** Fait voir à Create la bouteille portée dans Curios comme un réservoir. */
    static void registerBottleSupplier() {
        // Returns an empty list rather than null when no Curios bottle is worn.
        BacktankUtil.addBacktankSupplier(entity -> AirGear.curiosBottleStack(entity)
                .map(List::of)
                .orElseGet(List::of));
    }

    /** Le premier réservoir de Create porté qui contient encore de l'air. */
    static Optional<AirSupply> backtank(LivingEntity entity) {
        List<ItemStack> tanks = BacktankUtil.getAllWithAir(entity);
        if (tanks.isEmpty()) return Optional.empty();
        // getAllWithAir lists only tanks with air, so the chosen tank starts non-empty.
        ItemStack tank = tanks.getFirst();
        return Optional.of(new AirSupply() {
            @Override
            public int air() {
                return BacktankUtil.getAir(tank);
            }

            @Override
            public int consume(int ticks) {
                int taken = Math.min(Math.max(0, ticks), air());
                // Goes through Create so its own drain logic applies to the wearer.
                if (taken > 0) BacktankUtil.consumeAir(entity, tank, taken);
                return taken;
            }

            @Override
            public int refill(int ticks) {
                // Les réservoirs de Create ne se rechargent pas par ici.
                return 0;
            }
        });
    }
}
