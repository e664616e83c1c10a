/*
 * Fires a single radial pulse from a server player and decides, entity by entity, whether to kill,
 * damage, heal or ignore it. emit gathers every living entity within a sphere of RADIUS blocks,
 * skipping the source and downed players. For each one it takes a target kind from classify, a
 * reputation, and the current max and current health, hands them to PulseRules.resolve, and passes
 * the verdict to apply. All damage goes through one shared DamageSource built from the mod's pulse
 * damage type, and the sound and message follow once the whole pulse is resolved.
 */
package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.character.DownedState;
import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.character.downed.PulseOutcome;
import com.fenlatra.invincible.character.downed.PulseRules;
import com.fenlatra.invincible.character.downed.PulseTarget;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModTags;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * One radial shockwave around the source. Every living entity within {@link #RADIUS}
 * is resolved at once.
 *
 * <p>The targeting rules live in {@link PulseRules}; this class does the entity
 * iteration and the verdict application only.
 */
public final class MatterPulse {

    /** Pulse reach in blocks. */
    public static final double RADIUS = 25.0;

    /**
     * Looked up in the level's damage-type registry on every emit; if this type is not registered,
     * the OrThrow lookups fail and the pulse does not run.
     */
    private static final ResourceKey<DamageType> PULSE = ResourceKey.create(
            Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("invincible", "pulse"));

    private MatterPulse() {}

    /** Resolves one complete pulse, fired by {@code source}. */
    public static void emit(ServerPlayer source) {
        if (!(source.level() instanceof ServerLevel level)) {
            return;
        }
        // Built once per pulse and reused for every target.
        DamageSource verdict = pulseSource(level);
        // The inflated box is only a coarse cube for the entity query.
        AABB box = source.getBoundingBox().inflate(RADIUS);
        // The squared-distance test trims the cube to a sphere: an entity offset 20 blocks on X
        // and 20 on Z gives 400+400=800, which exceeds 625, so it is left out even though the box
        // contains it.
        List<LivingEntity> inReach = level.getEntitiesOfClass(
                LivingEntity.class,
                box,
                e -> e.isAlive()
                        && e != source
                        && e.distanceToSqr(source) <= RADIUS * RADIUS
                        && !isDowned(e)); // downed players are never targets
        // Health is read per entity just before its own verdict is applied, so each target is
        // judged on its own state.
        for (LivingEntity entity : inReach) {
            apply(
                    entity,
                    verdict,
                    PulseRules.resolve(
                            classify(entity),
                            reputationOf(entity),
                            entity.getMaxHealth(),
                            entity.getHealth()));
        }

        // A null player argument means the source hears the sound as well.
        level.playSound(
                null, source.getX(), source.getY(), source.getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.5F, 0.6F);
        // Sent even when no entity was in reach.
        source.sendSystemMessage(Component.translatable("message.invincible.downed.pulse"));
    }

    /** Maps an entity to the target kind used by {@link PulseRules}. */
    private static PulseTarget classify(LivingEntity entity) {
        // The checks run in order and the first match wins: a player is never BOSS or HOSTILE, a
        // tagged entity is BOSS before any tame check, and a tame animal counts as passive even if
        // it is also an Enemy.
        if (entity instanceof Player) {
            return PulseTarget.PLAYER;
        }
        if (entity.getType().is(ModTags.PULSE_IMMUNE)) {
            return PulseTarget.BOSS;
        }
        if (entity instanceof TamableAnimal tamed && tamed.isTame()) {
            return PulseTarget.PASSIVE; // tamed mobs count as passive
        }
        if (entity instanceof Enemy) {
            return PulseTarget.HOSTILE;
        }
        return PulseTarget.PASSIVE;
    }

    /**
     * Every non-player has reputation 0.
     */
    private static int reputationOf(LivingEntity entity) {
        return entity instanceof Player player
                ? player.getData(ModDataComponents.REPUTATION_STATE.get()).reputation()
                : 0;
    }

    /**
     * Only server players can be downed here; every other entity passes this check.
     */
    private static boolean isDowned(LivingEntity entity) {
        return entity instanceof ServerPlayer player
                && player.getData(ModDataComponents.DOWNED_STATE.get()).downed();
    }

    private static DamageSource pulseSource(ServerLevel level) {
        Holder<DamageType> type = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(PULSE);
        return new DamageSource(type);
    }

    private static void apply(LivingEntity entity, DamageSource verdict, PulseOutcome outcome) {
        switch (outcome.kind()) {
            // A KILL verdict deals the largest float amount instead of a computed value, and any
            // outcome kind not listed leaves the entity untouched.
            case KILL -> entity.hurt(verdict, Float.MAX_VALUE);
            case DAMAGE -> entity.hurt(verdict, outcome.amount());
            case HEAL -> entity.heal(outcome.amount());
            default -> {}
        }
    }
}
