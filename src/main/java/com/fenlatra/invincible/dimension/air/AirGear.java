package com.fenlatra.invincible.dimension.air;

import com.fenlatra.invincible.registry.ModItemComponents;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Le matériel et sa réserve d'air.
 *
 * <p>Pour respirer il faut <em>deux</em> choses : un masque, et de l'air à faire
 * passer, venu d'une bouteille ou d'un réservoir de Create.
 *
 * <p>Les appels à Create passent tous par {@link CreateAirSupply}, et seulement sous
 * un garde sur {@code ModList}, pour ne pas charger de classe de Create quand il est
 * absent.
 */
public final class AirGear {

    /**
     * Masques permettant de respirer.
     */
    public static final TagKey<Item> AIR_MASKS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("invincible", "air_masks"));

    private AirGear() {
    }

    /**
     * Vrai si l'entité porte sur la tête un objet du tag {@link #AIR_MASKS}.
     */
    public static boolean hasMask(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(AIR_MASKS);
    }

    /**
     * Réserve d'air portée : bouteille dans Curios, puis bouteille au torse, puis
     * réservoir de Create.
     */
    public static Optional<AirSupply> supply(LivingEntity entity) {
        // Order is fixed: a Curios bottle wins over a chest bottle, and either wins over a Create
        // backtank.
        Optional<ItemStack> curio = curiosBottle(entity);
        if (curio.isPresent()) return curio.map(AirSupply::ofBottle);

        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        if (isBottle(chest)) return Optional.of(AirSupply.ofBottle(chest));

        // Sans Create, pas de réservoir dorsal.
        if (ModList.get().isLoaded("create")) return createBacktank(entity);
        return Optional.empty();
    }

    /** Contenu d'une bouteille ; vide si l'objet n'en est pas une. */
    public static OxygenBottleContents contents(ItemStack stack) {
        // A stack without our component reads as EMPTY, so callers never see null.
        OxygenBottleContents ours = stack.getOrDefault(ModItemComponents.OXYGEN_BOTTLE.get(),
                OxygenBottleContents.EMPTY);
        // Avec Create, le réservoir a pu être vidé de son côté : on s'aligne dessus.
        if (!ModList.get().isLoaded("create")) return ours;
        return reconcileWithCreate(stack, ours);
    }

    /** Écrit le contenu d'une bouteille, recopié vers Create s'il est chargé. */
    public static void setContents(ItemStack stack, OxygenBottleContents contents) {
        // Our component is written first; the Create gauge is then derived from it, never the
        // reverse.
        stack.set(ModItemComponents.OXYGEN_BOTTLE.get(), contents);
        if (ModList.get().isLoaded("create")) mirrorToCreate(stack, contents);
    }

    /**
     * Prend en compte l'air que Create a retiré de la bouteille.
     */
    private static OxygenBottleContents reconcileWithCreate(ItemStack stack, OxygenBottleContents ours) {
        return CreateAirSupply.reconcile(stack, ours);
    }

    /**
     * Recopie notre contenu dans la jauge d'air de Create.
     */
    private static void mirrorToCreate(ItemStack stack, OxygenBottleContents contents) {
        CreateAirSupply.mirror(stack, contents);
    }

    /**
     * Déclare nos bouteilles à Create comme réservoirs.
     */
    private static void registerWithCreate() {
        // Only reached from init, behind the Create guard.
        CreateAirSupply.registerBottleSupplier();
    }

    /** La bouteille portée dans un emplacement Curios. */
    static Optional<ItemStack> curiosBottleStack(LivingEntity entity) {
        return curiosBottle(entity);
    }

    private static Optional<ItemStack> curiosBottle(LivingEntity entity) {
        // Checked before any Curios API call so Curios classes are not loaded when the mod is
        // absent.
        if (!ModList.get().isLoaded("curios")) return Optional.empty(); // Pas d'emplacement sans Curios
        return findCuriosBottle(entity);
    }

    public static boolean isBottle(ItemStack stack) {
        // An empty stack is never a bottle, even if it carries the component.
        return !stack.isEmpty() && stack.has(ModItemComponents.OXYGEN_BOTTLE.get());
    }

    private static Optional<AirSupply> createBacktank(LivingEntity entity) {
        return CreateAirSupply.backtank(entity);
    }

    /**
     * Only the first matching curio is used; a second bottle in another slot is ignored.
     */
    private static Optional<ItemStack> findCuriosBottle(LivingEntity entity) {
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(handler -> handler.findFirstCurio(AirGear::isBottle))
                .map(SlotResult::stack);
    }

    /**
     * Branche la compatibilité Create si Create est chargé.
     */
    public static void init() {
        // Must run once at setup for Create to treat Curios bottles as backtanks.
        if (ModList.get().isLoaded("create")) registerWithCreate();
    }

    /**
     * Fait respirer l'entité pendant {@code ticks}.
     *
     * @return vrai si un masque est porté et que la réserve a fourni tous les ticks demandés.
     */
    public static boolean breathe(LivingEntity entity, int ticks) {
        // The mask is checked before the supply, so without a mask no air is ever drawn.
        if (!hasMask(entity)) return false;
        return supply(entity)
                .map(supply -> supply.consume(ticks) >= ticks)
                .orElse(false);
    }

    /** Recharge la réserve portée. */
    public static void rechargeWorn(LivingEntity entity, int ticks) {
        // With no supply this does nothing. Create backtanks accept nothing, since their refill
        // returns 0.
        supply(entity).ifPresent(supply -> supply.refill(ticks));
    }
}
