package com.fenlatra.invincible.robot;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Applies the {@linkplain ArmorTraits traits} that are events rather than
 * numbers.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorTraitEvents {

    /**
     * Night vision is an effect refreshed rather than applied once, so it
     * ends shortly after the suit comes off.
     */
    private static final int NIGHT_VISION_TICKS = 300;
    /**
     * Refreshed once the effect drops below 220 ticks out of 300, so it never runs out while worn
     * and lasts up to 220 ticks once the suit comes off.
     */
    private static final int NIGHT_VISION_REFRESH_BELOW = 220;

    private ArmorTraitEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (ArmorTraits.has(player, ArmorTraits.NIGHT_VISION)) {
            MobEffectInstance current = player.getEffect(MobEffects.NIGHT_VISION);
            // A player effect longer than the threshold is left alone rather than replaced.
            if (current == null || current.getDuration() < NIGHT_VISION_REFRESH_BELOW) {
                // Ambient and without particles: this is equipment doing
                // something, not a potion the player drank.
                player.addEffect(new MobEffectInstance(
                        MobEffects.NIGHT_VISION, NIGHT_VISION_TICKS, 0, true, false, false));
            }
        }

        // Fire damage is cancelled below; this also puts the flames out so
        // the player does not keep burning visibly.
        if (player.isOnFire() && ArmorTraits.has(player, ArmorTraits.FIRE_IMMUNITY)) {
            player.clearFire();
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The event is cancelled before any damage is applied.
        if (event.getSource().is(DamageTypeTags.IS_FIRE)
                && ArmorTraits.has(player, ArmorTraits.FIRE_IMMUNITY)) {
            event.setCanceled(true);
            return;
        }

        if (event.getSource().is(DamageTypeTags.IS_FALL)
                && ArmorTraits.has(player, ArmorTraits.FALL_IMMUNITY)) {
            event.setCanceled(true);
        }
    }
}
