/*
 * Registers five armor materials under the invincible namespace through a deferred register, each
 * built lazily by its supplier when registration fires. The holders only resolve once
 * ARMOR_MATERIALS has been registered with the mod event bus. Each material maps armor slots to
 * defence points and sets enchantability, an equip sound, one texture layer, toughness and
 * knockback resistance. Every repair ingredient is Ingredient.EMPTY, so no item matches as a
 * repair material. Item classes such as the space helmet choose a material by its holder.
 */
package com.fenlatra.invincible.equipment;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * ModArmorMaterials registers custom armor materials for mod equipment.
 * These materials define protection values and other properties for armor items.
 */
public class ModArmorMaterials {
    /**
     * Bound to Registries.ARMOR_MATERIAL with namespace invincible, so each registered name
     * becomes invincible:<name>.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "invincible");

    /**
     * Invincible Suit armor material.
     */
    public static final Holder<ArmorMaterial> INVINCIBLE_SUIT = ARMOR_MATERIALS.register("invincible_suit",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // Defence points per slot total 3 + 6 + 8 + 3 = 20, the same spread as
                        // vanilla diamond armor.
                        map.put(ArmorItem.Type.BOOTS, 3);
                        map.put(ArmorItem.Type.LEGGINGS, 6);
                        map.put(ArmorItem.Type.CHESTPLATE, 8);
                        map.put(ArmorItem.Type.HELMET, 3);
                    }),
                    15, // enchantmentValue
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.EMPTY, // repairIngredient - pas de réparation directe
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("invincible",
                            "invincible_armor"))),
                    2.0f, // toughness
                    0.1f  // knockbackResistance
            ));

    /**
     * Space suit material has enchantability 0 and zero toughness and knockback resistance, and it
     * is the material SpaceHelmetItem uses.
     */
    public static final Holder<ArmorMaterial> SPACE_SUIT = ARMOR_MATERIALS.register("space_suit",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // The EnumMap gets a single entry, so every slot other than HELMET is
                        // absent from the map rather than set to zero.
                        map.put(ArmorItem.Type.HELMET, 0);
                    }),
                    0, // enchantmentValue
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.EMPTY, // repairIngredient
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("invincible",
                            "space_helmet"))),
                    0.0f, // toughness
                    0.0f  // knockbackResistance
            ));

    /**
     * Atom Eve Suit armor material.
     */
    public static final Holder<ArmorMaterial> ATOM_EVE_SUIT = ARMOR_MATERIALS.register("atom_eve_suit",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // Lighter set, 2 + 5 + 6 + 2 = 15 points with toughness 1.0; its
                        // enchantability of 20 is the highest of the five materials.
                        map.put(ArmorItem.Type.BOOTS, 2);
                        map.put(ArmorItem.Type.LEGGINGS, 5);
                        map.put(ArmorItem.Type.CHESTPLATE, 6);
                        map.put(ArmorItem.Type.HELMET, 2);
                    }),
                    20, // enchantmentValue
                    SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.EMPTY, // repairIngredient
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("invincible",
                            "atom_eve_armor"))),
                    1.0f, // toughness
                    0.0f  // knockbackResistance
            ));

    /**
     * Immortal Suit armor material.
     */
    public static final Holder<ArmorMaterial> IMMORTAL_SUIT = ARMOR_MATERIALS.register("immortal_suit",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // Same slot points as the invincible suit (total 20), but with
                        // enchantability 12 instead of 15; the two unlabelled floats below are
                        // toughness 2.5 and knockback resistance 0.1.
                        map.put(ArmorItem.Type.BOOTS, 3);
                        map.put(ArmorItem.Type.LEGGINGS, 6);
                        map.put(ArmorItem.Type.CHESTPLATE, 8);
                        map.put(ArmorItem.Type.HELMET, 3);
                    }),
                    12, // enchantmentValue
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.EMPTY, // repairIngredient
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("invincible",
                            "immortal_armor"))),
                    2.5f,
                    0.1f
            ));
    /**
     * OmniMan Suit armor material; it defines no helmet protection.
     */
    public static final Holder<ArmorMaterial> OMNIMAN_SUIT = ARMOR_MATERIALS.register("omniman_suit",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // No HELMET key is put. The three slots given total 4 + 7 + 9 = 20 points,
                        // and this material has the highest toughness (3.0) and knockback
                        // resistance (0.15) of the five.
                        map.put(ArmorItem.Type.BOOTS, 4);
                        map.put(ArmorItem.Type.LEGGINGS, 7);
                        map.put(ArmorItem.Type.CHESTPLATE, 9);
                    }),
                    15, // enchantmentValue
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.EMPTY, // repairIngredient
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("invincible",
                            "omniman_armor"))),
                    3.0f, // toughness
                    0.15f  // knockbackResistance
            ));
}
