/*
 * Damages and slows living entities in a cone in front of the caster. Candidates come from a box
 * around the caster, and any whose direction lies too far from the look vector are dropped. Each
 * target that takes damage earns the caster PUISSANCE training, gets Slowness II and is pushed
 * along the look direction. The sound, a single particle ahead of the caster and the cooldown
 * follow whether or not anything was hit.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.combat.ModDamageSources;
import com.fenlatra.invincible.registry.ModDataComponents;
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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class SonicScreamAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Inflates each side of the caster's bounding box, so reach is set by that box rather than by
     * a sphere; there is no separate distance check.
     */
    private static final double RANGE = 8.0;
    /**
     * Threshold for the dot product with the unit look vector: 0.45 admits targets within about 63
     * degrees of the aim, a cone about 127 degrees wide.
     */
    private static final double CONE_DOT = 0.45;
    private static final float DAMAGE = 6.0f;
    private static final int SLOW_TICKS = 80;
    private static final int COOLDOWN_TICKS = 120;

    public SonicScreamAbility() {
        super(loadData("sonic_scream", new AbilityData(
                "sonic_scream",
                "Sonic Scream",
                "Unleash a sonic cone that damages and slows enemies",
                COOLDOWN_TICKS,
                List.of("MONSTER_GIRL")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SONIC_SCREAM;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        Vec3 look = player.getLookAngle().normalize();
        AABB box = player.getBoundingBox().inflate(RANGE);
        DamageSource sonic = ModDamageSources.sonic(level);

        int hit = 0;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                t -> t != player && t.isAlive())) {
            Vec3 to = e.position().subtract(player.position());
            // Skip targets outside the forward cone
            if (to.lengthSqr() > 1.0e-4 && look.dot(to.normalize()) < CONE_DOT) {
                continue;
            }
            if (e.hurt(sonic, DAMAGE)) {
                TrainingSystem.awardFromExchange(player, TrainingStat.PUISSANCE,
                        TrainingRules.damageXp(DAMAGE, e.getMaxHealth()),
                        TrainingTargetClassifier.classify(e), e);
                // Amplifier 1 is Slowness II, and 80 ticks is 4 seconds.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS, 1, false, true));
                Vec3 push = look.scale(0.6);
                // The horizontal push is 0.6 of the look vector, so it shrinks when the caster
                // looks up or down; the vertical lift is fixed at 0.15.
                e.push(push.x, 0.15, push.z);
                hit++;
            }
        }

        level.playSound(null, player.blockPosition(), ModSounds.SONIC_HIT.get(),
                SoundSource.PLAYERS, 1.2f, 1.0f);
        // Places the particle 2 blocks ahead horizontally at chest height, moved up or down by
        // just the look's vertical component.
        level.sendParticles(ParticleTypes.SONIC_BOOM,
                player.getX() + look.x * 2.0,
                player.getY() + 1.0 + look.y,
                player.getZ() + look.z * 2.0,
                1, 0.0, 0.0, 0.0, 0.0);

        applyCooldown(player, data);
        LOGGER.debug("SonicScreamAbility by {} hit {} entities", player.getName().getString(), hit);
    }
}
