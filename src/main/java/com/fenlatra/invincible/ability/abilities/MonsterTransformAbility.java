/*
 * Toggles a monster form. The first use adds fixed-id attribute modifiers (scale, reach, jump,
 * speed, damage and health) and long hidden Strength and Resistance effects. It also marks the
 * player transformed, spends one aging stage, can wind the age back and heals to the new maximum.
 * The next use strips the modifiers and effects and clears both transformed flags. Either flag
 * being set (PlayerDataComponent or MonsterGirlState) counts as transformed, which makes that use
 * a revert. Scale, reach and jump bonuses come from MonsterGirlScaling for the player's current
 * age, which is why applyModifiers is re-run after an age change.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.AgeSystem;
import com.fenlatra.invincible.character.AgingSystem;
import com.fenlatra.invincible.character.MonsterGirlState;
import com.fenlatra.invincible.character.PlayerAgeState;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncAgePacket;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

public class MonsterTransformAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * 300 ticks is 15 seconds.
     */
    private static final int COOLDOWN_TICKS = 300;
    /**
     * 1,000,000 ticks is about 13.9 hours at 20 ticks per second; revert removes the effects
     * explicitly.
     */
    private static final int EFFECT_DURATION = 1000000;
    /**
     * The test below is strictly greater, so age 1 is not rewound but age 2 is.
     */
    private static final int MIN_TRANSFORM_AGE = 1;

    // Stable modifier IDs.
    public static final ResourceLocation TRANSFORM_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_speed");
    public static final ResourceLocation TRANSFORM_DAMAGE_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_damage");
    public static final ResourceLocation TRANSFORM_HEALTH_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_health");

    // Additive scale modifier.
    public static final ResourceLocation TRANSFORM_SCALE_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_scale");

    // Monster-form jump & reach, scaled with the monster size.
    public static final ResourceLocation TRANSFORM_JUMP_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_jump");
    public static final ResourceLocation TRANSFORM_REACH_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_reach");
    public static final ResourceLocation TRANSFORM_BLOCK_REACH_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "monster_transform_block_reach");

    /** Adds a scale-proportional block/entity-interaction-range boon for the current monster size. */
    private static void applyReach(ServerPlayer player, net.minecraft.core.Holder<Attribute> attribute, ResourceLocation id) {
        // The remove-then-add makes repeated calls replace the bonus instead of stacking it, which
        // matters when the age and therefore the scale change.
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst = player.getAttribute(attribute);
        if (inst == null) return;
        inst.removeModifier(id);
        // With a base of 3.0 and a scale of 2.5, the bonus is 3.0 × 1.5 = 4.5, for a total of 7.5.
        double bonus = inst.getBaseValue() * (monsterScale(player) - 1.0);
        // A scale of 1 or less adds nothing, so this modifier never shortens reach.
        if (bonus > 0.0) {
            inst.addTransientModifier(new AttributeModifier(id, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /** The monster-form size factor for this player's current age. */
    private static float monsterScale(ServerPlayer player) {
        PlayerAgeState age = player.getData(ModDataComponents.PLAYER_AGE);
        // Reads PLAYER_AGE at call time, so callers see whatever age is stored at that moment.
        return com.fenlatra.invincible.character.MonsterGirlScaling.scaleFor(age.getAgeYears());
    }

    public MonsterTransformAbility() {
        super(loadData("monster_transform", new AbilityData(
                "monster_transform",
                "Monster Transform",
                "Transform into a giant monster",
                COOLDOWN_TICKS,
                List.of("MONSTER_GIRL")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.TRANSFORM;
    }

    /** At aging stage 0 she can no longer transform; turning back stays allowed. */
    @Override
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        MonsterGirlState mgState = player.getData(ModDataComponents.MONSTER_GIRL_STATE);
        // Either transformed flag allows use, so reverting stays possible after canTransform turns
        // false.
        return data.isTransformed() || mgState.transformed() || mgState.canTransform();
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);
        MonsterGirlState mgState = player.getData(ModDataComponents.MONSTER_GIRL_STATE);

        // Either flag counts, so if the two flags disagree the next use reverts and clears both.
        boolean alreadyTransformed = data.isTransformed() || mgState.transformed();
        if (alreadyTransformed) {
            revert(player, level, data);
        } else {
            transform(player, level, data, mgState);
        }
    }

    private void transform(ServerPlayer player, ServerLevel level,
                           PlayerDataComponent data, MonsterGirlState mgState) {
        applyModifiers(player);

        // Amplifier 2 is Strength III and amplifier 1 is Resistance II. The two false arguments
        // make the effects non-ambient and hide their particles.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, EFFECT_DURATION, 2, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, EFFECT_DURATION, 1, false, false));

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 1.5f, 0.7f);

        // This component, with transformedTicks set to 1, is what applyCooldown receives and what
        // the stats packet sends.
        PlayerDataComponent updated = data.withTransformedTicks(1);
        applyCooldown(player, updated);
        // Each transformation spends one aging stage, with its malus.
        player.setData(ModDataComponents.MONSTER_GIRL_STATE, mgState.withTransformed(true).withDecrementedAge());
        ModNetwork.sendMonsterGirlState(player);
        AgingSystem.applyAgingMalus(player);
        ModNetwork.sendPoseSync(player);

        // Above the minimum age, transforming winds the player's age back by 120000 ticks.
        PlayerAgeState age = player.getData(ModDataComponents.PLAYER_AGE);
        if (age.ageYears() > MIN_TRANSFORM_AGE) {
            // At 20 ticks per second, 120000 ticks is 100 minutes of tracked play time.
            PlayerAgeState youngerAge = age.withIncrementedTicks(-120000L);
            player.setData(ModDataComponents.PLAYER_AGE, youngerAge);
            PacketDistributor.sendToPlayer(player,
                    new SyncAgePacket(youngerAge.ageYears(), youngerAge.ticksPlayed()));
            // Runs after setData so the age scale and the re-run of applyModifiers both read the
            // younger age through monsterScale.
            AgeSystem.applyAgeScale(player, youngerAge.ageYears());
            // Re-apply so the monster modifiers follow the new age.
            applyModifiers(player);
        }

        // Runs after the max-health modifier so the player fills the enlarged maximum, for example
        // 60 with a base of 20.
        player.setHealth(player.getMaxHealth());
        PacketDistributor.sendToPlayer(player, new SyncPlayerStatsPacket(updated));
        LOGGER.debug("MonsterTransform ON for {}", player.getName().getString());
    }

    private void revert(ServerPlayer player, ServerLevel level, PlayerDataComponent data) {
        // Besides stripping the modifiers, removeModifiers also clears the MonsterGirlState flag
        // and sends the pose and state syncs.
        removeModifiers(player);

        player.removeEffect(MobEffects.DAMAGE_BOOST);
        player.removeEffect(MobEffects.DAMAGE_RESISTANCE);

        PlayerDataComponent updated = data.withTransformedTicks(0);
        player.setData(ModDataComponents.PLAYER_DATA, updated);
        // Removing the health modifier lowers the maximum, so current health is pulled down to
        // match.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.RAVAGER_DEATH, SoundSource.PLAYERS, 1.0f, 1.2f);
        PacketDistributor.sendToPlayer(player, new SyncPlayerStatsPacket(updated));
        LOGGER.debug("MonsterTransform OFF for {}", player.getName().getString());
    }

    /**
     * Every modifier uses a fixed id and is removed before being added, so repeated calls leave
     * one copy of each, sized for the current age.
     */
    public static void applyModifiers(ServerPlayer player) {
        var scaleAttr = player.getAttribute(Attributes.SCALE);
        if (scaleAttr != null) {
            scaleAttr.removeModifier(TRANSFORM_SCALE_ID);
            // Size follows MonsterGirlScaling for the player's age.
            double scaleValue = monsterScale(player) - 1.0;
            scaleAttr.addTransientModifier(new AttributeModifier(
                    TRANSFORM_SCALE_ID, scaleValue, AttributeModifier.Operation.ADD_VALUE));
        }

        // Reach tracks the monster scale, so it is reapplied together with the other modifiers.
        applyReach(player, Attributes.ENTITY_INTERACTION_RANGE, TRANSFORM_REACH_ID);
        // Reach is applied after scale but reads monsterScale directly, so it does not depend on
        // this order.
        applyReach(player, Attributes.BLOCK_INTERACTION_RANGE, TRANSFORM_BLOCK_REACH_ID);

        var jumpAttr = player.getAttribute(Attributes.JUMP_STRENGTH);
        if (jumpAttr != null) {
            jumpAttr.removeModifier(TRANSFORM_JUMP_ID);
            // jumpBonusFor receives the scale factor, not the age, and its result is added flat.
            jumpAttr.addTransientModifier(new AttributeModifier(TRANSFORM_JUMP_ID,
                    com.fenlatra.invincible.character.MonsterGirlScaling.jumpBonusFor(monsterScale(player)),
                    AttributeModifier.Operation.ADD_VALUE));
        }

        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.removeModifier(TRANSFORM_SPEED_ID);
            // ADD_MULTIPLIED_BASE 1.0 adds 100% of base, so the usual 0.1 walking speed gains
            // +0.1.
            speedAttr.addTransientModifier(new AttributeModifier(
                    TRANSFORM_SPEED_ID, 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        AttributeInstance damageAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttr != null) {
            damageAttr.removeModifier(TRANSFORM_DAMAGE_ID);
            // 2.0 adds twice the base, so a base of 1.0 becomes 3.0.
            damageAttr.addTransientModifier(new AttributeModifier(
                    TRANSFORM_DAMAGE_ID, 2.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        AttributeInstance healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            healthAttr.removeModifier(TRANSFORM_HEALTH_ID);
            // Same operation: a base of 20 gains +40, for 60 total, before any other modifiers.
            healthAttr.addTransientModifier(new AttributeModifier(
                    TRANSFORM_HEALTH_ID, 2.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    /**
     * removeModifier does nothing for an absent id, so this can run on a player who is not
     * transformed.
     */
    public static void removeModifiers(ServerPlayer player) {
        var scaleAttr = player.getAttribute(Attributes.SCALE);
        if (scaleAttr != null) scaleAttr.removeModifier(TRANSFORM_SCALE_ID);

        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) speedAttr.removeModifier(TRANSFORM_SPEED_ID);
        AttributeInstance damageAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttr != null) damageAttr.removeModifier(TRANSFORM_DAMAGE_ID);
        AttributeInstance healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) healthAttr.removeModifier(TRANSFORM_HEALTH_ID);

        AttributeInstance jumpAttr = player.getAttribute(Attributes.JUMP_STRENGTH);
        if (jumpAttr != null) jumpAttr.removeModifier(TRANSFORM_JUMP_ID);
        AttributeInstance reachAttr = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (reachAttr != null) reachAttr.removeModifier(TRANSFORM_REACH_ID);
        AttributeInstance blockReachAttr = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        if (blockReachAttr != null) blockReachAttr.removeModifier(TRANSFORM_BLOCK_REACH_ID);

        // Always clear the monster girl transformed state on removal (idempotent)
        MonsterGirlState mgState = player.getData(ModDataComponents.MONSTER_GIRL_STATE);
        // Clears only the transformed flag; the aging stage spent on transforming is not restored.
        player.setData(ModDataComponents.MONSTER_GIRL_STATE, mgState.withTransformed(false));
        ModNetwork.sendMonsterGirlState(player);
        ModNetwork.sendPoseSync(player);
    }
}
