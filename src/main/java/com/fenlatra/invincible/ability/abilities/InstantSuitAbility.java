/*
 * Spends 6 food points to put four armor pieces into the head, chest, legs and feet slots in one
 * action, moving whatever armor was already worn into the inventory or onto the ground. The base
 * usability check is extended by the food test in extraCanUse, and execute repeats that test
 * before it deducts anything. Only after all four slots are filled does execute play two sounds,
 * message the player and start the cooldown from the player's stored data.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

/**
 * Equips the full Atom Eve suit in one instant for a hunger cost. Ability id {@code instant_suit}.
 */
public class InstantSuitAbility extends Ability {

    /**
     * 60 ticks is 3 seconds at the normal 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 60;
    /**
     * Measured in food-level points of the 0–20 hunger bar, so 6 points is three drumstick icons.
     */
    private static final int FOOD_COST = 6;

    public InstantSuitAbility() {
        super(loadData("instant_suit", new AbilityData(
                "instant_suit",
                "Instant Suit",
                "Restructure matter to instantly equip your full armor. Costs hunger.",
                COOLDOWN_TICKS, List.of("ATOM_EVE")
        )));
    }

    @Override
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        // The comparison is inclusive: a player at exactly 6 may use the ability and ends at 0.
        return player.getFoodData().getFoodLevel() >= FOOD_COST;
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SUIT_UP;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        FoodData food = player.getFoodData();
        // Repeated here so execute never takes the food level below zero, even if it runs without
        // extraCanUse. With 5 points the player gets only the no_food message, and neither food
        // nor cooldown changes.
        if (food.getFoodLevel() < FOOD_COST) {
            player.sendSystemMessage(Component.translatable("message.invincible.instant_suit.no_food"));
            return;
        }
        // Only the food level changes; saturation is not touched. For example, 20 becomes 14.
        food.setFoodLevel(food.getFoodLevel() - FOOD_COST);

        // Each call builds a fresh stack, so using the ability while already suited moves the worn
        // pieces to the inventory and equips new ones.
        equipOrDrop(player, EquipmentSlot.HEAD, new ItemStack(ModItems.ATOM_EVE_ARMOR_HELMET.get()));
        equipOrDrop(player, EquipmentSlot.CHEST, new ItemStack(ModItems.ATOM_EVE_ARMOR_CHESTPLATE.get()));
        equipOrDrop(player, EquipmentSlot.LEGS, new ItemStack(ModItems.ATOM_EVE_ARMOR_LEGGINGS.get()));
        equipOrDrop(player, EquipmentSlot.FEET, new ItemStack(ModItems.ATOM_EVE_ARMOR_BOOTS.get()));

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, 1.0f, 0.8f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE.value(), SoundSource.PLAYERS, 1.0f, 1.0f);
        player.sendSystemMessage(Component.translatable("message.invincible.instant_suit.done"));
        // Reached only on the success path, so a refusal for low food starts no cooldown.
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA));
    }

    /**
     * Puts {@code newItem} in the slot; whatever was there goes into the inventory, or is
     * dropped if the inventory is full.
     */
    private void equipOrDrop(ServerPlayer player, EquipmentSlot slot, ItemStack newItem) {
        // The worn stack must be captured before setItemSlot replaces it; otherwise the old item
        // would be lost.
        ItemStack existing = player.getItemBySlot(slot);
        // Empty slots skip both branches. When Inventory.add cannot place the stack, the stack is
        // thrown at the player's position instead.
        if (!existing.isEmpty() && !player.getInventory().add(existing)) {
            player.drop(existing, false);
        }
        // Overwrites the slot unconditionally, because any previous content has already been
        // rehomed above.
        player.setItemSlot(slot, newItem);
    }
}
