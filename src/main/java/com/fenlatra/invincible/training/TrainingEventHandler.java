package com.fenlatra.invincible.training;

import com.fenlatra.invincible.entity.projectile.AbstractProjectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge event adapter for the training subsystem.
 *
 * <p>Damage and healing feed {@link TrainingSystem}; logging out
 * forgets the player's tracked state, and a periodic
 * {@link ServerTickEvent.Post} prunes stale state.
 */
public class TrainingEventHandler {

    /** Prune interval — every 60 seconds (1200 ticks). */
    private static final int PRUNE_INTERVAL_TICKS = 1200;

    /**
     * Awards XP to a player who dealt damage and records the hits a
     * player takes from living attackers.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDamage(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        // New damage is the amount after reductions; fully absorbed hits earn nothing.
        float damage = event.getNewDamage();
        if (damage <= 0) return;

        DamageSource source = event.getSource();
        LivingEntity victim = event.getEntity();

        // XP for the ATTACKER: PUISSANCE on projectile hits, FORCE on melee.
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        // Self-inflicted damage never trains the attacker's stats.
        if (attacker instanceof ServerPlayer player && attacker != victim) {
            TrainingTarget target = TrainingTargetClassifier.classify(victim);
            double xp = TrainingRules.damageXp(damage, victim.getMaxHealth());
            // Projectile check comes first so a player's arrow is never counted as melee.
            if (direct instanceof AbstractProjectile) {
                TrainingSystem.awardFromExchange(
                        player, TrainingStat.PUISSANCE, xp, target, victim);
            } else if (isPlayerMelee(source, player)) {
                TrainingSystem.awardFromExchange(
                        player, TrainingStat.FORCE, xp, target, victim);
            }
        }

        // Only living attackers are recorded; environmental damage with no entity is skipped.
        if (victim instanceof ServerPlayer hurtPlayer && attacker instanceof LivingEntity hitter
                && attacker != victim) {
            TrainingTarget target = TrainingTargetClassifier.classify(hitter);
            TrainingSystem.recordHitTaken(hurtPlayer, damage, target, hitter);
        }
    }

    /** Awards regeneration XP when a player heals. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onHeal(LivingHealEvent event) {
        // LOW priority plus this check skip heals that other handlers cancelled.
        if (event.isCanceled()) return;
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            TrainingSystem.awardRegenerationFromHeal(player, event.getAmount());
        }
    }

    /** Forget the player's tracked state on quit. */
    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            TrainingSystem.forget(player);
        }
    }

    /** Periodic prune of stale training state. */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Runs on tick 0 as well; every 1200th server tick, about once a minute at 20 TPS.
        if (event.getServer().getTickCount() % PRUNE_INTERVAL_TICKS == 0) {
            TrainingSystem.pruneAll();
        }
    }

    /** True if the source is a player melee swing (no projectile, no magic). */
    private static boolean isPlayerMelee(DamageSource source, ServerPlayer player) {
        // Uses the vanilla "player" attack message id; a direct entity other than the player means
        // a thrown or indirect hit.
        return "player".equals(source.getMsgId())
                && (source.getDirectEntity() == null || source.getDirectEntity().is(player));
    }
}
