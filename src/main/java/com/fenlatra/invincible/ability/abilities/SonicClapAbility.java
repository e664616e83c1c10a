/*
 * Hits living entities within 7 blocks of the caster's feet with sonic damage scaled by distance.
 * It awards PUISSANCE training for each landed hit, stuns Viltrumite targets and knocks every hit
 * target outward. Then it plays a sound, spawns a particle, sends a shockwave-ring packet and
 * starts the cooldown. A target whose hurt call is refused gets none of the follow-up effects. Hit
 * and stun counts go to the debug log.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.combat.ModDamageSources;
import com.fenlatra.invincible.entity.AbstractViltrumiteEntity;
import com.fenlatra.invincible.entity.ConquestEntity;
import com.fenlatra.invincible.entity.OmniManEntity;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.fenlatra.invincible.registry.ModSounds;
import com.fenlatra.invincible.training.TrainingRules;
import com.fenlatra.invincible.training.TrainingStat;
import com.fenlatra.invincible.training.TrainingSystem;
import com.fenlatra.invincible.training.TrainingTargetClassifier;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Sonic shockwave in every direction around the player. Damage falls off with
 * distance; Viltrumites, whether mobs or players, are additionally stunned.
 */
public class SonicClapAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final double RADIUS = 7.0;
    private static final float DAMAGE = 5.0f;
    private static final int STUN_TICKS = 100;
    private static final double KNOCKBACK = 0.9;
    private static final int COOLDOWN_TICKS = 200; // 10 s @ 20 TPS

    public SonicClapAbility() {
        super(loadData("sonic_clap", new AbilityData(
                "sonic_clap",
                "Sonic Clap",
                "Clap both hands to loose a sonic shockwave in every direction. "
                        + "Stuns Viltrumites.",
                COOLDOWN_TICKS,
                List.of("VILTRUMITE", "IMMORTAL")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SONIC_CLAP;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        DamageSource sonic = ModDamageSources.sonic(level);
        Vec3 origin = player.position();

        int hit = 0;
        int stunned = 0;
        // The query is a cube around the bounding box; the distance check below trims its corners
        // down to a sphere.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(RADIUS),
                t -> t != player && t.isAlive())) {
            Vec3 away = target.position().subtract(origin);
            double distance = away.length();
            // Distance runs between feet positions, so a target 7.5 blocks away in a corner of the
            // cube is skipped.
            if (distance > RADIUS) {
                continue;
            }
            // Linear falloff to a 25 % floor at the rim, so point-blank targets
            // take the full blow and edge targets still register.
            float falloff = (float) (1.0 - (distance / RADIUS));
            // At 0 blocks the target takes 5.0; at 3.5 blocks the falloff is 0.5, giving 2.5; at 6
            // blocks the falloff is about 0.14, so the 0.25 floor gives 1.25.
            float dealt = DAMAGE * Math.max(0.25f, falloff);
            // hurt returns false when the damage is not applied, for example during
            // invulnerability frames; the target then gets no XP, stun or push.
            if (!target.hurt(sonic, dealt)) {
                continue;
            }
            // XP is based on the damage actually dealt after falloff, measured against the
            // target's max health.
            TrainingSystem.awardFromExchange(player, TrainingStat.PUISSANCE,
                    TrainingRules.damageXp(dealt, target.getMaxHealth()),
                    TrainingTargetClassifier.classify(target), target);
            if (isViltrumite(target)) {
                target.addEffect(new MobEffectInstance(ModEffects.STUNNED, STUN_TICKS, 0, false, true));
                stunned++;
            }

            // A target exactly at the caster's feet has no direction to normalise, so it falls
            // back to straight up; since only x and z are scaled, it then gets just the 0.35 lift.
            Vec3 push = distance < 0.0001
                    ? new Vec3(0.0, 1.0, 0.0)
                    : away.normalize();
            target.push(push.x * KNOCKBACK, 0.35, push.z * KNOCKBACK);
            // Flags the velocity so the knockback is sent to clients, including to player targets.
            target.hurtMarked = true;
            hit++;
        }

        level.playSound(null, player.blockPosition(), ModSounds.SONIC_HIT.get(),
                SoundSource.PLAYERS, 1.4f, 0.9f);
        level.sendParticles(ParticleTypes.SONIC_BOOM, player.getX(), player.getY() + 1.0,
                player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        Vec3 pos = player.position();
        // Start and end are the same point because the ring is centred on the caster.
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                CharacterEffectPacket.EffectType.SHOCKWAVE_RING,
                pos.x, pos.y, pos.z, pos.x, pos.y, pos.z, player.getUUID()), player);

        // The cooldown starts even when nothing was hit.
        applyCooldown(player, data);
        LOGGER.debug("Sonic clap by {} — {} hit, {} stunned",
                player.getName().getString(), hit, stunned);
    }

    /**
     * True for the three Viltrumite mob classes and for players whose stored character type is
     * VILTRUMITE; IMMORTAL players can use this ability but are not stunned by it.
     */
    private static boolean isViltrumite(LivingEntity target) {
        if (target instanceof AbstractViltrumiteEntity) {
            return true;
        }
        if (target instanceof OmniManEntity) {
            return true;
        }
        if (target instanceof ConquestEntity) {
            return true;
        }
        if (target instanceof Player other) {
            return other.getData(ModDataComponents.PLAYER_DATA.get()).characterType()
                    == CharacterType.VILTRUMITE;
        }
        return false;
    }
}
