package com.fenlatra.invincible.suit.ench;

import java.util.Map;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Applying a copied enchantment in combat, all of it gated on
 * {@link EnchantService#actingBare acting bare}.
 *
 * <p>When the player hurts something: <b>Sharpness / Smite / Bane of Arthropods</b>
 * add their bonus damage, and <b>Fire Aspect / Knockback</b> ignite and shove the
 * victim. All read from the player's active copied enchantments.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class EnchantCombat {

    private EnchantCombat() {}

    // The copied enchantments that act in melee.
    private static final String SHARPNESS = "minecraft:sharpness";
    private static final String SMITE = "minecraft:smite";
    private static final String BANE = "minecraft:bane_of_arthropods";
    private static final String FIRE_ASPECT = "minecraft:fire_aspect";
    private static final String KNOCKBACK = "minecraft:knockback";

    // ----------------------------------------------------- dealing damage

    /**
     * While bare, the attacker's Sharpness / Smite / Bane add their vanilla
     * scaling bonus to the hit.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }
        if (!EnchantService.actingBare(player)) {
            return;
        }
        Map<String, Integer> active = EnchantService.active(player);
        if (active.isEmpty()) {
            return;
        }
        LivingEntity victim = event.getEntity();
        float bonus = 0f;

        int sharp = active.getOrDefault(SHARPNESS, 0);
        if (sharp > 0) {
            bonus += 1.0F + 0.5F * (sharp - 1);
        }
        int smite = active.getOrDefault(SMITE, 0);
        // Smite and Bane only apply to victims in the matching vanilla tag, 2.5 damage per level.
        if (smite > 0 && victim.getType().is(EntityTypeTags.SENSITIVE_TO_SMITE)) {
            bonus += 2.5F * smite;
        }
        int bane = active.getOrDefault(BANE, 0);
        if (bane > 0 && victim.getType().is(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS)) {
            bonus += 2.5F * bane;
        }
        if (bonus > 0f) {
            // Applied at the incoming stage so the bonus passes through armor and other
            // reductions.
            event.setAmount(event.getAmount() + bonus);
        }
    }

    /**
     * While bare, Fire Aspect sets the victim alight (4s per level) and
     * Knockback shoves it away, on every landed hit.
     */
    @SubscribeEvent
    public static void onDamageDealt(LivingDamageEvent.Post event) {
        // The Post event fires after damage landed, so fire and knockback only follow hits that
        // connected.
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }
        if (!EnchantService.actingBare(player)) {
            return;
        }
        Map<String, Integer> active = EnchantService.active(player);
        if (active.isEmpty()) {
            return;
        }
        LivingEntity victim = event.getEntity();

        int fire = active.getOrDefault(FIRE_ASPECT, 0);
        if (fire > 0) {
            // Seconds scale linearly with level: Fire Aspect II burns for 8 seconds.
            victim.igniteForSeconds(4.0F * fire);
        }

        int knock = active.getOrDefault(KNOCKBACK, 0);
        if (knock > 0) {
            // The direction runs from the victim toward the player; knockback pushes the opposite
            // way, away from the player.
            victim.knockback(0.5 * knock,
                    player.getX() - victim.getX(),
                    player.getZ() - victim.getZ());
        }
    }

}
