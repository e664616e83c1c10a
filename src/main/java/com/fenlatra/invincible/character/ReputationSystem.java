package com.fenlatra.invincible.character;

import com.fenlatra.invincible.character.identity.IdentityBroadcaster;
import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.character.reputation.ReputationAct;
import com.fenlatra.invincible.character.reputation.ReputationDecay;
import com.fenlatra.invincible.character.reputation.ReputationLedger;
import com.fenlatra.invincible.character.reputation.ReputationRules;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.character.reputation.Witnesses;
import com.fenlatra.invincible.combat.DangerRating;
import com.fenlatra.invincible.combat.KillCredit;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.AbstractBoss;
import com.fenlatra.invincible.event.FlaxanWaveManager;
import com.fenlatra.invincible.event.events.InvasionEndEvent;
import com.fenlatra.invincible.event.events.WaveCompletedEvent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModTags;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side hero-reputation engine: turns in-world events into reputation deltas stored on the
 * player ({@link HeroReputationState}) and synced to the client.
 *
 * <p>Each act is scored by {@link ReputationRules#resolve} together with a per-player
 * {@link ReputationLedger}, so repeating the same act saturates its credit.
 */
public class ReputationSystem {

    /** Civilians within this many blocks of a hostile death count as "protected". */
    private static final double RESCUE_RADIUS = 12.0;
    /** Broken blocks only count as collateral when a named civilian is within this many blocks. */
    private static final double COLLATERAL_RADIUS = 24.0;
    /** Wave/invasion repulsion credits players within this many blocks of the portal. */
    private static final double PORTAL_RADIUS = 64.0;
    /** How often the upkeep pass (decay + ledger prune) runs. */
    private static final int UPKEEP_INTERVAL_TICKS = 200;

    /**
     * Per-player memory of recent standing-affecting acts. Kept in memory only, so it is lost on
     * restart.
     */
    private static final Map<UUID, ReputationLedger> LEDGERS = new HashMap<>();

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;

        // Only kills credited to a server player are scored; self-kills are ignored.
        if (!(KillCredit.of(event) instanceof ServerPlayer killer)) return;
        if (victim == killer) return;

        // Player and civilian kills return early, so they never also earn threat or protection
        // credit.
        if (victim instanceof ServerPlayer prey) {
            awardAt(killer, pvpActFor(prey), victim.position());
            return;
        }

        if (isCivilian(victim)) {
            awardAt(killer, ReputationAct.CIVILIAN_KILLED, victim.position());
            return;
        }

        // A threat, graded by its DangerRating; bosses count as a major threat with a bonus.
        if (victim.getType().is(ModTags.THREAT)) {
            // A boss scores the scaled threat value plus 50 under MAJOR_THREAT; other threats
            // score the scaled value alone.
            int scaled = ReputationRules.threatValue(DangerRating.of(victim), DangerRating.ZOMBIE);
            boolean namedBoss = victim instanceof AbstractBoss;
            awardAt(killer, namedBoss ? ReputationAct.MAJOR_THREAT : ReputationAct.THREAT_NEUTRALISED,
                    namedBoss ? scaled + ReputationRules.MAJOR_THREAT_BONUS : scaled,
                    victim.position());
        }

        // This is not exclusive with the threat award above, so a threat killed near a civilian
        // earns both acts.
        if (isHostile(victim) && victim.level() instanceof ServerLevel level
                && hasCivilianWithin(level, victim.position(), RESCUE_RADIUS)) {
            awardAt(killer, ReputationAct.CIVILIAN_PROTECTED, victim.position());
        }
    }

    /**
     * Maps the standing of the player slain to the act it counts as: killing a feared player is
     * vigilante justice, killing an esteemed one is a hero assassination, anyone else is murder.
     */
    private static ReputationAct pvpActFor(ServerPlayer prey) {
        ReputationTier standing = PublicIdentity.of(prey).socialTier();
        // FEARED is checked first, so a tier that is both at most FEARED and at least ESTEEMED
        // counts as vigilante.
        if (standing.isAtMost(ReputationTier.FEARED)) return ReputationAct.VIGILANTE;
        if (standing.isAtLeast(ReputationTier.ESTEEMED)) return ReputationAct.HERO_ASSASSINATION;
        return ReputationAct.MURDER;
    }

    @SubscribeEvent
    public void onCivilianHurt(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;

        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        if (victim == attacker) return;
        if (!isCivilian(victim)) return;

        // Only the first hurt of a given civilian, as tracked by the ledger, counts as an act.
        if (!ledgerOf(attacker).firstHurtOf(victim.getUUID(), System.currentTimeMillis())) return;

        awardAt(attacker, ReputationAct.CIVILIAN_HURT, victim.position());
    }

    @SubscribeEvent
    public void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            collateral(player, event.getPos(), 1);
        }
    }

    @SubscribeEvent
    public void onWaveCompleted(WaveCompletedEvent event) {
        awardNearPortal(event.getLevel(), FlaxanWaveManager.getPortalPos(), ReputationAct.WAVE_REPELLED);
    }

    @SubscribeEvent
    public void onInvasionEnd(InvasionEndEvent event) {
        awardNearPortal(event.getLevel(), event.getPortalPos(), ReputationAct.INVASION_REPELLED);
    }

    /** Credits every player near a portal with the given repel act. */
    private static void awardNearPortal(ServerLevel level, BlockPos portal, ReputationAct act) {
        if (level == null || portal == null) return;
        for (ServerPlayer player : level.players()) {
            // Compares squared distances to avoid a square root; 64 blocks gives a limit of 4096.
            if (player.distanceToSqr(Vec3.atCenterOf(portal)) <= PORTAL_RADIUS * PORTAL_RADIUS) {
                awardAt(player, act, player.position());
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Runs every 200 server ticks; ledger pruning happens even when reputation is disabled so
        // memory is still reclaimed.
        if (event.getServer().getTickCount() % UPKEEP_INTERVAL_TICKS != 0) return;

        long nowMs = System.currentTimeMillis();
        LEDGERS.values().forEach(l -> l.prune(nowMs));
        // Empty ledgers are dropped so the map does not grow with idle players.
        LEDGERS.entrySet().removeIf(e -> e.getValue().isEmpty());

        if (!InvincibleConfig.reputationEnabled() || !InvincibleConfig.reputationDecayEnabled()) return;

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            applyDecay(player);
        }
    }

    private static void applyDecay(ServerPlayer player) {
        HeroReputationState before = player.getData(ModDataComponents.REPUTATION_STATE.get());
        ReputationDecay.Result after = ReputationDecay.apply(before.reputation(), before.lastActDay(), currentDay(player),
                InvincibleConfig.reputationDecayPercentPerDay(), InvincibleConfig.reputationDecayGraceDays());

        // Nothing is written when decay changed neither field, avoiding needless data updates.
        if (after.reputation() == before.reputation() && after.lastActDay() == before.lastActDay()) return;
        HeroReputationState next = before.settled(after.reputation(), after.lastActDay());
        player.setData(ModDataComponents.REPUTATION_STATE.get(), next);

        // Sync only when the reputation value actually moved; a lastActDay-only change stays server-side.
        if (next.reputation() != before.reputation()) {
            ModNetwork.sendReputation(player);
            announceTierChange(player, before, next, next.reputation() > before.reputation());
        }
    }

    // ── Lifecycle sync ────────────────────────────────────────────────────────
    // Push the persisted value whenever the client could have lost it (login/respawn/dimension change).

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ModNetwork.sendReputation(p);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ModNetwork.sendReputation(p);
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ModNetwork.sendReputation(p);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the ledger on logout resets saturation, so reconnecting restores full credit
        // for repeated acts.
        LEDGERS.remove(event.getEntity().getUUID());
    }

    // ── Public intake ─────────────────────────────────────────────────────────

    /** Awards an act at the player's own position. */
    public static void award(ServerPlayer player, ReputationAct act) {
        awardAt(player, act, player.position());
    }

    /**
     * Awards an act, modulated by the player's recent record of it and by {@link Witnesses} at
     * {@code where}.
     */
    public static void awardAt(ServerPlayer player, ReputationAct act, Vec3 where) {
        awardAt(player, act, act.baseDelta(), where);
    }

    /** Awards an explicit base delta at the player's own position. */
    public static void award(ServerPlayer player, ReputationAct act, int baseDelta) {
        awardAt(player, act, baseDelta, player.position());
    }

    /**
     * Awards an explicit base delta for an act, scaled by the act's saturation in the player's ledger,
     * the witnesses at {@code where}, and the configured gain/loss multipliers.
     */
    public static void awardAt(ServerPlayer player, ReputationAct act, int baseDelta, Vec3 where) {
        // A zero base delta is a no-op; so is any award while reputation is disabled.
        if (!InvincibleConfig.reputationEnabled() || baseDelta == 0) return;

        // Saturation is tracked per act in the player's ledger.
        double saturation = ledgerOf(player).creditFor(act, System.currentTimeMillis());
        int delta = ReputationRules.resolve(baseDelta, saturation,
                Witnesses.count(player, where),
                InvincibleConfig.reputationGainMultiplier(),
                InvincibleConfig.reputationLossMultiplier());

        apply(player, delta, act);
    }

    /** Records block-breaking collateral damage of {@code blocks} blocks at {@code where}. */
    public static void collateral(ServerPlayer player, BlockPos where, int blocks) {
        if (!InvincibleConfig.reputationEnabled() || blocks <= 0) return;

        // Only damage near named civilians counts.
        if (!(player.level() instanceof ServerLevel level)) return;
        Vec3 at = Vec3.atCenterOf(where);
        // Only tagged civilians and tamed animals count here, not plain non-hostile Npcs.
        if (!hasCivilianWithin(level, at, COLLATERAL_RADIUS, ReputationSystem::isNamedCivilian)) return;

        // Scale by the number of blocks, then admit only what the ledger's collateral allowance still
        // has room for.
        int wanted = ReputationRules.resolve(ReputationAct.COLLATERAL.baseDelta() * blocks, 1.0,
                Witnesses.count(player, at),
                InvincibleConfig.reputationGainMultiplier(),
                InvincibleConfig.reputationLossMultiplier());
        // The magnitude is requested and then negated, so collateral can only lower reputation, by
        // at most what is allowed.
        int allowed = ledgerOf(player).collateralAllowance(Math.abs(wanted), System.currentTimeMillis());

        apply(player, -allowed, ReputationAct.COLLATERAL);
    }

    /**
     * Applies a signed delta to the stored reputation, syncs the change and announces any tier change.
     */
    private static void apply(ServerPlayer player, int delta, ReputationAct act) {
        if (delta == 0) return;

        HeroReputationState before = player.getData(ModDataComponents.REPUTATION_STATE.get());
        HeroReputationState after = before.withAct(delta, currentDay(player));
        player.setData(ModDataComponents.REPUTATION_STATE.get(), after);

        // Uses the change actually stored, so clamping at a bound can turn a non-zero delta into
        // no sync and no message.
        int applied = after.reputation() - before.reputation();   // clamping may shrink it
        if (applied == 0) return;

        ModNetwork.sendReputation(player, applied, act);
        announceTierChange(player, before, after, applied > 0);
    }

    // ── Tier-change announcement ──────────────────────────────────────────────

    private static void announceTierChange(ServerPlayer player, HeroReputationState before,
                                           HeroReputationState after, boolean improved) {
        // Only tier crossings are announced; the identity broadcast also runs only on a tier
        // change.
        if (before.tier() == after.tier()) return;
        player.sendSystemMessage(Component.translatable("message.invincible.reputation.tier_changed",
                        Component.translatable(after.tier().translationKey()))
                .withStyle(improved ? ChatFormatting.GREEN : ChatFormatting.RED));
        // Broadcast the player's updated public identity.
        IdentityBroadcaster.broadcast(player);
    }

    // ── Classification ────────────────────────────────────────────────────────

    /**
     * Named civilians, tamed animals, and any non-hostile {@link Npc} count as civilians.
     */
    public static boolean isCivilian(LivingEntity entity) {
        if (isNamedCivilian(entity)) return true;
        // Hostility wins over the Npc check, so a hostile Npc is never a civilian.
        return entity instanceof Npc && !isHostile(entity);
    }

    /** Entities tagged as civilians, and tamed animals. */
    private static boolean isNamedCivilian(LivingEntity entity) {
        if (entity.getType().is(ModTags.CIVILIAN)) return true;
        return entity instanceof TamableAnimal tamable && tamable.isTame();
    }

    private static boolean isHostile(LivingEntity entity) {
        return entity instanceof Enemy || entity.getType().is(ModTags.THREAT);
    }

    /** Anything that is not a vanilla {@link Animal}. */
    public static boolean isExecutionWorthy(LivingEntity victim) {
        // Tamed animals are Animals too, so they are not execution-worthy here.
        return !(victim instanceof Animal);
    }

    /** True when a living civilian stands within {@code radius} of {@code where}. */
    private static boolean hasCivilianWithin(ServerLevel level, Vec3 where, double radius) {
        return hasCivilianWithin(level, where, radius, ReputationSystem::isCivilian);
    }

    /** Scans a {@code where}-centred cube of side {@code 2*radius} for living entities matching {@code counts}. */
    private static boolean hasCivilianWithin(ServerLevel level, Vec3 where, double radius,
                                             Predicate<LivingEntity> counts) {
        // A cube, not a sphere: corners reach about 1.73 times the radius, so a 12-block radius
        // catches entities up to about 20.8 blocks away diagonally.
        AABB box = AABB.ofSize(where, radius * 2.0, radius * 2.0, radius * 2.0);
        return !level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && counts.test(e)).isEmpty();
    }

    // ── Recent-act ledger ─────────────────────────────────────────────────────

    /** The player's ledger, created on first use. */
    private static ReputationLedger ledgerOf(ServerPlayer player) {
        return LEDGERS.computeIfAbsent(player.getUUID(), id -> new ReputationLedger());
    }

    // ── Time ──────────────────────────────────────────────────────────────────

    /** In-game day derived from the level's game time. */
    private static long currentDay(ServerPlayer player) {
        // One day is 24000 ticks, so game time 50000 gives day 2.
        return player.level().getGameTime() / 24_000L;
    }

}
