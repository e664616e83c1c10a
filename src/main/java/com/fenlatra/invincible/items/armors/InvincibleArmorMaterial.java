/*
 * Defines the armor materials for the two armor sets, each holding its protection values,
 * enchantability, equip sound, toughness, knockback resistance and a repair ingredient supplier.
 * Slot-based getters index arrays by the slot's m_20749_ value, and the name getter adds the
 * "invincible:" namespace.
 */
package com.fenlatra.invincible.items.armors;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum InvincibleArmorMaterial implements ArmorMaterial {
    /**
     * Arguments in order: name, durability multiplier 3, protection per slot index, enchantability
     * 0, equip sound, toughness 2.0, knockback resistance 0, repair ingredient supplier.
     */
    OMNIMAN_ARMOR("omniman_armor", 3, new int[]{6, 9, 11, 6}, 0,
            SoundEvents.f_11678_, 2.0F, 0F, () -> Ingredient.f_43901_),
    INVINCIBLE_ARMOR("invincible_armor", 3, new int[]{6, 9, 11, 6}, 0,
            SoundEvents.f_11678_, 2.0F, 0F, () -> Ingredient.f_43901_);

    /**
     * Base durability per slot index, multiplied by the material's durability; with durability 3
     * every slot gets 250 * 3 = 750.
     */
    private static final int[] HEALTH_PER_SLOT = new int[]{250, 250, 250, 250};
    private final String name;
    private final int durability;
    private final int[] protection;
    private final int enchantability;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<Ingredient> repairMaterial;

    InvincibleArmorMaterial(String name, int durability, int[] protection, int enchantability, SoundEvent equipSound, float toughness, float knockbackResistance, Supplier<Ingredient> repairMaterial) {
        this.durability = durability;
        this.enchantability = enchantability;
        // The stored name is the getString result of the component built from the raw name, and
        // m_6082_ later prefixes it with "invincible:".
        this.name = Component.m_237115_(name).getString();
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.protection = protection;
        this.knockbackResistance = knockbackResistance;
        this.repairMaterial = repairMaterial;
    }

    public int getDurabilityForSlot(EquipmentSlot pSlot) {
        // Both arrays hold four entries, so m_20749_ must return 0 to 3 for the slot; any other
        // index throws ArrayIndexOutOfBoundsException.
        return HEALTH_PER_SLOT[pSlot.m_20749_()] * this.durability;
    }

    public int getDefenseForSlot(EquipmentSlot pSlot) {
        // The constructor stores the protection array without copying it, so its four entries map
        // directly onto slot indices, e.g. index 2 gives 11.
        return this.protection[pSlot.m_20749_()];
    }

    @Override
    public int m_266425_(ArmorItem.Type pType) {
        return 0;
    }

    @Override
    public int m_7366_(ArmorItem.Type pType) {
        return 0;
    }

    @Override
    public int m_6646_() {
        return this.enchantability;
    }

    @Override
    public SoundEvent m_7344_() {
        return this.equipSound;
    }

    @Override
    public Ingredient m_6230_() {
        // The supplier is invoked on every call, so the ingredient is not cached here.
        return this.repairMaterial.get();
    }

    @Override
    public String m_6082_() {
        // With the name "omniman_armor" this returns "invincible:" followed by the getString value
        // stored for that name.
        return "invincible:" + this.name;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
