package com.fenlatra.invincible.training;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.XpSystem;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Server-side hub for passive training progression.
 *
 * <p>Every activity awards raw XP in one of two ways, with an explicit {@code capped} flag:
 * <ul>
 *   <li><b>Exchange</b> (combat, damage taken, healing — {@code capped=true}): XP is capped
 *       by the stat's current threshold via {@link TrainingRules#capped}.</li>
 *   <li><b>Session</b> ({@code capped=false}): XP is awarded without the threshold cap.</li>
 * </ul>
 * XP accumulates into a persistent per-stat practice bank; when the bank reaches the
 * stat's scaled threshold, exactly one level-up is granted.
 *
 * <p>Regeneration is routed apart: healing repays {@code TrainingState.woundDebt}, and only the
 * repaid debt (capped by the Regeneration threshold) counts as XP — a heal on a player with no
 * wound debt trains nothing.
 *
 * <p>All XP awards consult {@link #blockReason}: while blocked, nothing is credited, and hits
 * taken record no wound debt either. Repeated targets are scaled down per player by
 * {@link RepeatTargetTracker}.
 */
public final class TrainingSystem {

    /**
     * Keyed by player UUID; entries persist until forget removes them, so a player who never
     * disconnects keeps one tracker for the server's lifetime.
     */
    private static final Map<UUID, RepeatTargetTracker> TRACKERS = new ConcurrentHashMap<>();

    private TrainingSystem() {}

    /**
     * Why training gains are currently blocked for this player, or empty when they are not.
     * Value is a translation key — any one of the conditions (training disabled, creative or
     * spectator, downed, no character) blocks all gains.
     */
    public static Optional<String> blockReason(ServerPlayer player) {
        // Checks run in this order, so a player who matches several conditions gets the first
        // matching key, e.g. a creative player with training disabled sees the disabled reason.
        if (!InvincibleConfig.trainingEnabled()) return Optional.of("command.invincible.training.blocked.disabled");
        if (player.isCreative() || player.isSpectator()) return Optional.of("command.invincible.training.blocked.creative");
        if (player.getData(ModDataComponents.DOWNED_STATE.get()).downed()) return Optional.of("command.invincible.training.blocked.downed");
        if (player.getData(ModDataComponents.PLAYER_DATA.get()).characterType() == null) return Optional.of("command.invincible.training.blocked.no_character");
        return Optional.empty();
    }

    /**
     * Awards XP for an exchange involving a training stat. The XP is capped by the stat's
     * current threshold.
     */
    public static void awardFromExchange(ServerPlayer player, TrainingStat stat, double rawXp, TrainingTarget target, LivingEntity targetEntity) {
        award(player, stat, rawXp, target, targetEntity, true);
    }

    /** Activity credit applied without the threshold cap. */
    public static void awardFromSession(ServerPlayer player, TrainingStat stat, double rawXp) {
        award(player, stat, rawXp, null, null, false);
    }

    /**
     * Records damage taken as wound debt (so healing it later counts) and awards Durability XP
     * for the hit. Both are scaled by the target kind and by repeat-target fatigue.
     */
    public static void recordHitTaken(ServerPlayer player, double damage, TrainingTarget target, LivingEntity hitter) {
        // Checked before wound debt is touched, so a blocked hit leaves no debt for later heals to
        // turn into XP.
        if (blockReason(player).isPresent()) return;
        if (damage <= 0.0) return;
        // Repeat-target fatigue is applied here and again inside award only if a target entity is
        // passed; passing null below keeps the hit from being scaled twice.
        double multiplier = TrainingRules.targetMultiplier(target, isRisky(player, hitter, target))
                * tracker(player).multiplierFor(hitter.getUUID(), System.currentTimeMillis());
        if (multiplier <= 0.0) return;

        TrainingState state = player.getData(ModDataComponents.TRAINING_STATE.get());
        // Debt is stored already scaled, so a 10-damage hit at multiplier 0.5 adds 5 debt, and
        // healing cannot earn more than the scaled hit was worth.
        player.setData(ModDataComponents.TRAINING_STATE.get(), state.withWoundDebt(damage * multiplier));
        double rawXp = TrainingRules.damageXp((float) damage, player.getMaxHealth());
        // Target is null so award skips the target multiplier; rawXp has already been multiplied
        // by it above.
        award(player, TrainingStat.DURABILITE, rawXp * multiplier, null, null, true);
    }

    /** Repays wound debt from a real heal, then banks Regen XP for repairing damage. */
    public static void awardRegenerationFromHeal(ServerPlayer player, double healAmount) {
        TrainingState state = player.getData(ModDataComponents.TRAINING_STATE.get());
        // Only heal up to the outstanding debt counts, e.g. a 6-point heal against 4 debt repays
        // 4.
        double repaid = Math.min(healAmount, state.woundDebt());
        if (repaid <= 0.0) return; // top-up heals on undamaged players train nothing

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        int threshold = thresholdFor(currentValue(data, TrainingStat.REGENERATION));
        // Debt is reduced by the capped amount, not by the full repaid amount, so any excess over
        // the threshold stays as debt for later heals.
        double rawXp = TrainingRules.capped(repaid, threshold);
        player.setData(ModDataComponents.TRAINING_STATE.get(), state.withDebtRepaid(rawXp));
        awardFromExchange(player, TrainingStat.REGENERATION, rawXp, null, null);
    }

    /**
     * Drops this player's repeat-target history; the next hit or award starts from a fresh
     * tracker.
     */
    public static void forget(ServerPlayer player) {
        TRACKERS.remove(player.getUUID());
    }

    /** Periodic pass pruning stale entries from every player's tracker. */
    public static void pruneAll() {
        long now = System.currentTimeMillis();
        TRACKERS.values().forEach(tracker -> tracker.prune(now));
    }

    /**
     * Never below 1, so a zero or tiny config multiplier cannot make every positive award trigger
     * a level-up through a zero threshold.
     */
    public static int thresholdFor(int current) {
        double scaled = TrainingRules.threshold(current) * InvincibleConfig.trainingThresholdMultiplier();
        return (int) Math.max(1, Math.round(scaled));
    }

    public static int currentValue(PlayerDataComponent data, TrainingStat stat) {
        return switch (stat) {
            case FORCE -> data.force();
            case PUISSANCE -> data.puissance();
            case DURABILITE -> data.durabilite();
            case REGENERATION -> data.regeneration();
            case ENDURANCE -> data.endurance();
            case FLYING_SPEED -> data.flyingSpeed();
        };
    }

    /**
     * Grants at most one level per call; any surplus past one threshold stays in the bank until a
     * later award.
     */
    public static void award(ServerPlayer player, TrainingStat stat, double rawXp, TrainingTarget target, LivingEntity targetEntity, boolean capped) {
        if (blockReason(player).isPresent()) return;
        if (rawXp <= 0.0) return;
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        double amount = rawXp * InvincibleConfig.trainingXpMultiplier();
        // targetEntity is used only to decide whether the target multiplier applies as "risky"; it
        // may be null even when target is set.
        if (target != null) amount *= TrainingRules.targetMultiplier(target, isRisky(player, targetEntity, target));
        if (targetEntity != null) amount *= tracker(player).multiplierFor(targetEntity.getUUID(), System.currentTimeMillis());
        // The multipliers can reach zero, for example through a fully fatigued repeat target;
        // returning here leaves the bank unchanged.
        if (amount <= 0.0) return;

        int current = currentValue(data, stat);
        int threshold = thresholdFor(current);
        // Only the amount from this call is capped; the banked total can still exceed the
        // threshold.
        if (capped) amount = TrainingRules.capped(amount, threshold);
        TrainingState state = player.getData(ModDataComponents.TRAINING_STATE.get()).withPracticeXp(stat, amount);
        // A cap of zero or below means no cap.
        int statCap = InvincibleConfig.trainingStatCap();
        // At the stat cap nothing accrues: the bank discards the routed amount,
        // so no backlog builds up to auto-spend later if the cap is ever raised.
        if (statCap > 0 && current >= statCap) {
            player.setData(ModDataComponents.TRAINING_STATE.get(), state.withPracticeCleared(stat));
            return;
        }
        if (state.practiceXp(stat) < threshold) {
            player.setData(ModDataComponents.TRAINING_STATE.get(), state);
            return;
        }
        // Threshold met: spend exactly one threshold's worth, bank the remainder.
        player.setData(ModDataComponents.TRAINING_STATE.get(), state.withPracticeSpent(stat, threshold));

        // Raises the stat by exactly 1 on the data read at the start of the call.
        PlayerDataComponent raised = data.withStat(stat.field(), 1);
        player.setData(ModDataComponents.PLAYER_DATA.get(), raised);
        XpSystem.awardXp(player, InvincibleConfig.trainingLevelXpPerPoint());
        // Reports the value from raised, not from data, so the message shows the new value.
        notify(player, stat, currentValue(raised, stat));
    }

    private static RepeatTargetTracker tracker(ServerPlayer player) {
        return TRACKERS.computeIfAbsent(player.getUUID(), uuid -> new RepeatTargetTracker());
    }

    private static boolean isRisky(ServerPlayer player, LivingEntity targetEntity, TrainingTarget target) {
        if (target == TrainingTarget.PLAYER) return true;
        // A mob counts as risky only while it is targeting this player; any other non-player
        // target is not risky.
        if (targetEntity instanceof Mob mob) return mob.getTarget() != null && mob.getTarget().is(player);
        return false;
    }

    private static void notify(ServerPlayer player, TrainingStat stat, int newValue) {
        player.displayClientMessage(Component.translatable("training.invincible.stat_gain",
            Component.translatable(stat.translationKey()), newValue).withStyle(ChatFormatting.GREEN), true);
        player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.35F, 1.25F);
    }
}
