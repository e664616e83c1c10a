/*
 * Lends a worn suit's stats to its wearer as additive attribute modifiers with fixed ids: apply
 * adds them and remove takes them off. apply goes through set, which first removes any modifier
 * with the same id, so a second call, for example when the armor type changes, replaces the values
 * rather than summing them. remove clears the same four ids. Permanent modifiers are saved with
 * the player, so a bonus stays after a reload until remove runs.
 */
package com.fenlatra.invincible.robot;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// The worn suit lends the wearer its physical profile through attribute
// modifiers that exist only while wearing.
public final class ArmorAttributes {

    /**
     * set and clear find their modifier only by this id, so renaming one leaves any modifier
     * already saved on players under the old id.
     */
    private static final ResourceLocation ARMOR_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("invincible", "worn_armor");
    private static final ResourceLocation ATTACK_DAMAGE_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("invincible", "worn_armor_attack_damage");
    private static final ResourceLocation KNOCKBACK_RESISTANCE_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("invincible", "worn_armor_knockback_resistance");
    private static final ResourceLocation REACH_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("invincible", "worn_armor_block_reach");

    private ArmorAttributes() {
    }

    /**
     * For example, an armor() of 8 adds 8 to the player's ARMOR value, and an amount of 0 leaves
     * that attribute without a modifier.
     */
    public static void apply(ServerPlayer player, ArmorType type) {
        set(player, Attributes.ARMOR, ARMOR_MODIFIER, type.armor());
        set(player, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_MODIFIER, type.attackDamage());
        set(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_RESISTANCE_MODIFIER, type.knockbackResistance());
        set(player, Attributes.BLOCK_INTERACTION_RANGE, REACH_MODIFIER, type.blockReach());
    }

    public static void remove(ServerPlayer player) {
        clear(player, Attributes.ARMOR, ARMOR_MODIFIER);
        clear(player, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_MODIFIER);
        clear(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_RESISTANCE_MODIFIER);
        clear(player, Attributes.BLOCK_INTERACTION_RANGE, REACH_MODIFIER);
    }

    // Never stacks: a modifier already present is replaced, not doubled.
    private static void set(ServerPlayer player, Holder<Attribute> attribute,
            ResourceLocation id, double amount) {
        AttributeInstance instance = player.getAttribute(attribute);
        // A player without this attribute gets no bonus, and no error is raised.
        if (instance == null) {
            return;
        }
        instance.removeModifier(id);
        // Zero adds nothing, so a type with no bonus for this attribute ends with no modifier here
        // after the removal above.
        if (amount != 0.0D) {
            instance.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void clear(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(id);
        }
    }
}
