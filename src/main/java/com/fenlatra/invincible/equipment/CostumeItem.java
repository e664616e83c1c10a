/*
 * Defines a non-stacking Curios accessory that is tied to one character type. canEquip lets a
 * player wear it only when their data component reports that character, and any other entity may
 * always wear it. On the server, equipping looks up bonuses by equipment id and adds them as
 * transient additive attribute modifiers. Unequipping removes all three modifier ids. The tooltip
 * reads the same lookup to show the requirement and each positive bonus. The modifier ids are
 * shared static constants, so every costume writes to the same three slots: the latest equip wins
 * per attribute, and unequipping any costume clears all of them.
 */
package com.fenlatra.invincible.equipment;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Generic Costume item class for all character costumes,
 * with stat bonuses looked up by equipment id.
 */
public class CostumeItem extends Item implements ICurioItem {

    /**
     * These ids are shared by every CostumeItem instance. Both removal and re-adding are keyed on
     * them, so adding a modifier under an existing id replaces it instead of stacking a second
     * one.
     */
    private static final ResourceLocation FORCE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "invincible", "costume_force_bonus");
    private static final ResourceLocation DURABILITY_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "invincible", "costume_durability_bonus");
    private static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "invincible", "costume_speed_bonus");

    /**
     * canEquip compares this by identity against the wearer's character type.
     */
    private final CharacterType requiredCharacter;
    /**
     * This is the key into EquipmentStatsManager. A missing entry yields null, which suppresses
     * both the tooltip bonus lines and the equip bonuses.
     */
    private final String equipmentId;

    public CostumeItem(CharacterType requiredCharacter, String equipmentId) {
        super(new Properties().stacksTo(1));
        this.requiredCharacter = requiredCharacter;
        this.equipmentId = equipmentId;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only players are checked against the required character; every non-player entity falls
        // through to true.
        if (slotContext.entity() instanceof Player player) {
            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
            return data.characterType() == requiredCharacter;
        }
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
                                 TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("item.invincible.costume.requires", requiredCharacter.name())
                .withStyle(ChatFormatting.YELLOW));

        // The lookup runs on every tooltip build. A bonus of zero or below adds no line.
        EquipmentStatsManager.EquipmentStats stats = EquipmentStatsManager.get(equipmentId);
        if (stats != null) {
            if (stats.forceBonus() > 0) {
                tooltipComponents.add(Component.translatable("item.invincible.costume.bonus.force", stats.forceBonus())
                        .withStyle(ChatFormatting.GREEN));
            }
            if (stats.durabilityBonus() > 0) {
                tooltipComponents.add(Component.translatable("item.invincible.costume.bonus.durability", stats.durabilityBonus())
                        .withStyle(ChatFormatting.GREEN));
            }
            if (stats.speedBonus() > 0) {
                tooltipComponents.add(Component.translatable("item.invincible.costume.bonus.speed", stats.speedBonus())
                        .withStyle(ChatFormatting.GREEN));
            }
        }
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Requiring a ServerPlayer means client-side equip calls change no attributes.
        if (slotContext.entity() instanceof ServerPlayer player) {
            EquipmentStatsManager.EquipmentStats stats = EquipmentStatsManager.get(equipmentId);
            // With no stats entry nothing is added, although onUnequip still removes all three
            // ids.
            if (stats == null) return;

            applyStatBonuses(player, stats);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof ServerPlayer player) {
            // Removal is unconditional, so it also clears modifiers that a different costume added
            // under the same ids.
            removeStatBonuses(player);
        }
    }

    private void applyStatBonuses(ServerPlayer player, EquipmentStatsManager.EquipmentStats stats) {
        // Force bonus → attack damage
        AttributeInstance attackDamage = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackDamage != null && stats.forceBonus() > 0) {
            // The existing modifier is removed first so that re-equipping never adds a second
            // modifier under the same id. If the bonus is zero, this block is skipped and any
            // earlier modifier stays in place.
            attackDamage.removeModifier(FORCE_MODIFIER_ID);
            attackDamage.addTransientModifier(new AttributeModifier(
                    FORCE_MODIFIER_ID, stats.forceBonus(),
                    AttributeModifier.Operation.ADD_VALUE));
        }

        // Durability bonus → max health (each point = 2 HP)
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null && stats.durabilityBonus() > 0) {
            maxHealth.removeModifier(DURABILITY_MODIFIER_ID);
            // With a durabilityBonus of 3, this adds 6.0 maximum health, which is three hearts.
            maxHealth.addTransientModifier(new AttributeModifier(
                    DURABILITY_MODIFIER_ID, (double) stats.durabilityBonus() * 2,
                    AttributeModifier.Operation.ADD_VALUE));
        }

        // Speed bonus → movement speed (each point = +0.02)
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && stats.speedBonus() > 0) {
            speed.removeModifier(SPEED_MODIFIER_ID);
            // With a speedBonus of 5, this adds 0.10 to movement speed before any multiplying
            // modifiers apply.
            speed.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID, (double) stats.speedBonus() * 0.02,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Each attribute is null-guarded because getAttribute may return null for an attribute the
     * entity lacks.
     */
    private void removeStatBonuses(ServerPlayer player) {
        AttributeInstance attackDamage = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackDamage != null) attackDamage.removeModifier(FORCE_MODIFIER_ID);

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) maxHealth.removeModifier(DURABILITY_MODIFIER_ID);

        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(SPEED_MODIFIER_ID);
    }
}
