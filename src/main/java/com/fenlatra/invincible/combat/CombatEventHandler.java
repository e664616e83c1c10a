package com.fenlatra.invincible.combat;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.EffectiveStats;
import com.fenlatra.invincible.character.Faction;
import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.character.XpSystem;
import com.fenlatra.invincible.character.identity.RecognitionSystem;
import com.fenlatra.invincible.character.reputation.ReputationAct;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SonicHitPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.fenlatra.invincible.registry.ModSounds;
import com.fenlatra.invincible.robot.ArmorGrants;
import com.fenlatra.invincible.robot.ArmorType;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitStrike;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

/**
 * Handles combat-related events
 * - XP awards, Sonic weakness, blocking, executions, Force melee scaling.
 */
public class CombatEventHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Danger rating at which a kill pays exactly the configured XP — harder foes pay more. */
    private static final double REFERENCE_DANGER = 30.0;

    /** Attribute modifier ID for the Force melee bonus. */
    public static final ResourceLocation FORCE_MELEE_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "force_melee");

    /** Blocking stance damage reduction: −75%. */
    private static final float BLOCK_DAMAGE_REDUCTION = 0.75f;

    /** Players in blocking stance. Server-side state only. */
    private static final Set<UUID> BLOCKING =
            ConcurrentHashMap.newKeySet();

    public static void setBlocking(ServerPlayer player, boolean blocking) {
        if (blocking) BLOCKING.add(player.getUUID());
        else BLOCKING.remove(player.getUUID());
        // Push the pose change to clients right away.
        ModNetwork.sendPoseSync(player);
    }

    public static boolean isBlocking(ServerPlayer player) {
        return BLOCKING.contains(player.getUUID());
    }

    private static int killXpFor(LivingEntity victim) {
        // Example: 10 XP per kill against danger 45 gives round(15) = 15.
        return Math.max(1, (int) Math.round(InvincibleConfig.xpPerKill()
                * DangerRating.of(victim) / REFERENCE_DANGER));
    }

    /**
     * Award XP when a player kills an entity.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
        // Stops players from earning XP by killing themselves.
        if (event.getEntity() == killer) return;                  // self-kill
        if (killer.level().isClientSide()) return;

        XpSystem.awardXp(killer, killXpFor(event.getEntity()));
    }

    /**
     * Sonic weakness for Viltrumites: sonic damage is scaled by the configured
     * multiplier, with a sound and a client notification.
     */
    @SubscribeEvent
    public void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        try {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (player.level().isClientSide()) return;

            var data = player.getData(ModDataComponents.PLAYER_DATA.get());
            if (data.characterType() != CharacterType.VILTRUMITE) return;

            if (!event.getSource().is(ModDamageTypes.SONIC)) return;

            float multiplier = (float) InvincibleConfig.SONIC_DAMAGE_MULTIPLIER.get().doubleValue();
            // Applied to the incoming amount before reduction; any other incoming-damage handler
            // that scales damage multiplies on top of this, in listener order.
            event.setAmount(event.getAmount() * multiplier);

            LOGGER.debug("Sonic weakness applied to {} — multiplier: {}",
                    player.getName().getString(), multiplier);

            player.level().playSound(null, player.blockPosition(),
                    ModSounds.SONIC_HIT.get(), SoundSource.PLAYERS, 1.0f, 0.8f);

            ModNetwork.sendToPlayer(new SonicHitPacket(player.getUUID()), player);

        } catch (Exception e) {
            LOGGER.error("Error in sonic weakness handler", e);
        }
    }

    /**
     * Blocking stance: a blocking player with both hands empty takes 25% damage
     * from sources that have a direct entity.
     */
    @SubscribeEvent
    public void onBlockStance(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer target)) return;
        if (target.level().isClientSide()) return;
        if (!isBlocking(target)) return;
        if (!target.getMainHandItem().isEmpty() || !target.getOffhandItem().isEmpty()) return;
        // Blocks only hits with a direct entity such as melee or projectiles; environmental damage
        // goes through in full.
        if (event.getSource().getDirectEntity() == null) return; // needs a direct attacker

        event.setAmount(event.getAmount() * (1f - BLOCK_DAMAGE_REDUCTION));
        target.level().playSound(null, target.blockPosition(),
                SoundEvents.SHIELD_BLOCK,
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /** Attacking while carrying something throws the carried entity instead. */
    @SubscribeEvent
    public void onAttackWhileCarrying(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;
        if (!GrabSystem.isCarrying(player)) return;
        // Cancelling stops the normal attack, so the swing does the throw and does no damage.
        event.setCanceled(true);
        GrabSystem.throwCarried(player);
    }

    /** No healing while under the scourge virus or regeneration block. */
    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().hasEffect(ModEffects.SCOURGE_VIRUS)
                || event.getEntity().hasEffect(ModEffects.REGEN_BLOCKED)) {
            // Cancelling stops every heal source, regeneration included, while either effect is
            // active.
            event.setCanceled(true);
        }
    }

    /**
     * Hits dealt through the deployed Tech-Jacket ignore armor and mob-effect
     * reductions, and block a Viltrumite victim's regeneration for two minutes.
     */
    @SubscribeEvent
    public void onTechJacketStrike(
            LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        var victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (!SuitAccess.isTechJacket(attacker)) return;
        // Only hits the suit counts as its own, judged from the attacker's current deployed parts,
        // skip reductions.
        if (!SuitStrike.dealtBySuit(
                SuitAccess.get(attacker).deployed())) return;

        // Zeroing the armor and mob-effect reductions lets the hit land at full amount; other
        // reductions still apply.
        event.addReductionModifier(
                DamageContainer.Reduction.ARMOR,
                (c, a) -> 0.0f);
        event.addReductionModifier(
                DamageContainer.Reduction.MOB_EFFECTS,
                (c, a) -> 0.0f);
        if (ViltrumiteBiology.of(victim)) {
            victim.addEffect(new MobEffectInstance(
                    ModEffects.REGEN_BLOCKED,
                    20 * 120, 0, false, false, false));
        }
    }

    /**
     * Worn armor that hurts Viltrumites scales damage against them by its
     * multiplier.
     */
    @SubscribeEvent
    public void onAntiViltrumiteStrike(
            LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        if (!ViltrumiteBiology.of(event.getEntity())) return;
        ArmorType worn = ArmorGrants.wornBy(attacker);
        // Null when no tracked armor is worn.
        if (worn == null || !worn.hurtsViltrumites()) return;
        event.setAmount(
                (float) (event.getAmount() * worn.viltrumiteDamageMultiplier()));
    }

    /** Targets with the scourge virus take 40% more damage. */
    @SubscribeEvent
    public void onScourgeAmplify(
            LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;
        if (target.hasEffect(ModEffects.SCOURGE_VIRUS)) {
            // Multiplies whatever amount the earlier handlers left, in listener order.
            event.setAmount(event.getAmount() * 1.4f);
        }
    }

    /** Members of the same faction can't damage each other. */
    @SubscribeEvent
    public void onFactionFriendlyFire(
            LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer target)) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        if (attacker == target) return;
        var a = attacker.getData(ModDataComponents.FACTION_STATE.get());
        var t = target.getData(ModDataComponents.FACTION_STATE.get());
        // Players without a faction (NONE) can always hurt each other.
        if (a.faction() != Faction.NONE
                && a.faction() == t.faction()) {
            event.setCanceled(true);
        }
    }

    /**
     * Executions: a Viltrumite or Immortal striking a target at or below the
     * configured health threshold deals multiplied damage and knocks it back.
     * Only hits where the attacker is the direct entity count.
     */
    @SubscribeEvent
    public void onExecution(
            LivingIncomingDamageEvent event) {
        if (!InvincibleConfig.executionEnabled()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        var victim = event.getEntity();
        if (victim == attacker || victim.level().isClientSide()) return;
        // Excludes projectiles and other indirect hits the attacker caused.
        if (event.getSource().getDirectEntity() != attacker) return;

        var data = attacker.getData(
                ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() != CharacterType.VILTRUMITE
                && data.characterType() != CharacterType.IMMORTAL) return;

        float maxHp = victim.getMaxHealth();
        // Stops a zero max health from making every target qualify.
        if (maxHp <= 0) return;
        // With a threshold of 0.25, a 20 max health target qualifies at 5 health or less.
        if (victim.getHealth() > maxHp * (float) InvincibleConfig.executionHpThreshold()) return;

        event.setAmount(event.getAmount() * (float) InvincibleConfig.executionDamageMultiplier());

        if (victim.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                    victim.getX(), victim.getY() + victim.getBbHeight() * 0.6, victim.getZ(),
                    14, 0.3, 0.3, 0.3, 0.1);
        }
        Vec3 dir = victim.position().subtract(attacker.position());
        // When attacker and victim overlap, normalizing a near-zero vector would fail, so a small
        // upward vector is used in its place.
        dir = dir.lengthSqr() < 1.0e-4 ? new Vec3(0, 0.2, 0) : dir.normalize();
        victim.push(dir.x * 0.6, 0.25, dir.z * 0.6);
        // Marks the velocity change so it reaches clients this tick.
        victim.hurtMarked = true;

        attacker.level().playSound(null, victim.blockPosition(),
                SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.PLAYERS, 1.0f, 0.7f);

        // Only some victims make an execution count for reputation.
        if (ReputationSystem.isExecutionWorthy(victim)) {
            ReputationSystem.awardAt(attacker,
                    ReputationAct.EXECUTION,
                    victim.position());
        }
        RecognitionSystem
                .seenDoing(attacker, victim.position());
    }

    /**
     * Flat melee bonus for the Force stat.
     *
     * @param force      current Force stat (0+)
     * @param perPoint   bonus damage per Force point
     * @return constant bonus to add to the player's attack damage
     */
    public static float forceDamageBonus(int force, double perPoint) {
        // Negative Force never lowers damage.
        if (force <= 0) return 0.0f;
        return (float) (force * perPoint);
    }

    /**
     * Recompute the Force melee-damage modifier on every player attack so
     * Force gains land on the next swing.
     */
    @SubscribeEvent
    public void onPlayerAttack(
            AttackEntityEvent event) {
        try {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (player.level().isClientSide()) return;

            AttributeInstance attr = player.getAttribute(Attributes.ATTACK_DAMAGE);
            if (attr == null) return;

            // Removed first so the modifier is replaced each swing instead of stacking, and left
            // off when no type is set.
            attr.removeModifier(FORCE_MELEE_ID);

            var data = EffectiveStats.of(player);
            // The modifier is already removed, so players without a type get no bonus.
            if (data.characterType() == null) return;  // no playable type yet
            float bonus = forceDamageBonus(data.force(), InvincibleConfig.forceDamagePerPoint());
            attr.addTransientModifier(new AttributeModifier(
                    FORCE_MELEE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));

        } catch (Exception e) {
            LOGGER.debug("Error applying Viltrumite strength modifier", e);
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Also syncs the pose and clears the UUID so it does not stay in the set.
            setBlocking(player, false);
        }
    }
}
