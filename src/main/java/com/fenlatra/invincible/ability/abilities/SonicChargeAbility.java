/*
 * Launches the flying caster along their view. In the same tick, it damages and flings every
 * pickable living entity in a box covering the 10 blocks ahead. It then plays a sound and sends
 * nearby clients an effect packet holding the path's start and end. The stamina cost travels in
 * the data passed to applyCooldown, and the caster also earns endurance training.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;
import com.fenlatra.invincible.training.TrainingStat;
import com.fenlatra.invincible.training.TrainingSystem;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Charge in the look direction at extreme speed, dealing 8 damage + 3 knockback
 * to every entity along the 10-block path (box inflated by 1 block).
 * Needs flight and at least 20 stamina.
 */
public class SonicChargeAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final double SPEED_MULTIPLIER = 5.0;
    private static final int COOLDOWN_TICKS = 40;
    private static final float STAMINA_COST = 20.0f;
    private static final double KNOCKBACK_FORCE = 3.0;
    private static final float CHARGE_SPEED = 0.8f;

    public SonicChargeAbility() {
        super(loadData("sonic_charge", new AbilityData(
                "sonic_charge",
                "Sonic Charge",
                "High-speed charge in look direction",
                COOLDOWN_TICKS,
                List.of("VILTRUMITE", "IMMORTAL")
        )));
    }

    @Override
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        // Both conditions must hold: a caster who is not flying fails, and 19.9 stamina fails
        // while exactly 20 passes.
        return data.flying() && data.stamina() >= STAMINA_COST;
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SONIC_CHARGE;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

        Vec3 lookDir = player.getLookAngle();
        // 0.8 times 5 gives a burst of 4 blocks per tick along the unit look vector.
        Vec3 burst = lookDir.scale(CHARGE_SPEED * SPEED_MULTIPLIER);
        player.setDeltaMovement(burst);
        // Marks the velocity as changed so the new motion is sent to the client rather than kept
        // only on the server.
        player.hasImpulse = true;

        // The data handed to applyCooldown already has the 20 stamina taken off.
        applyCooldown(player, data.withStamina(data.stamina() - STAMINA_COST));
        TrainingSystem.awardFromSession(player, TrainingStat.ENDURANCE, 4.0);

        // Hit any living entities along the charge path
        Vec3 pos = player.position();
        Vec3 end = pos.add(lookDir.scale(10.0));
        // The box spans from the start point to the end point, grown by 1 on every side; looking
        // along +X it runs from 1 block behind to 11 ahead and 2 blocks across, and diagonal looks
        // make it wider.
        AABB chargeBox = new AABB(pos, end).inflate(1.0);
        List<LivingEntity> hit = level.getEntitiesOfClass(LivingEntity.class, chargeBox,
                e -> e != player && e.isPickable());
        for (LivingEntity entity : hit) {
            entity.hurt(level.damageSources().playerAttack(player), 8.0f);
            // Sets rather than adds velocity, so each target's motion is replaced by 3 blocks per
            // tick along the caster's look.
            entity.setDeltaMovement(lookDir.scale(KNOCKBACK_FORCE));
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.SONIC_CHARGE.get(),
                SoundSource.PLAYERS, 1.0f, 1.0f);
        // Start and end come from the same path used for the hit box, so the client effect lines
        // up with the damaged area.
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                CharacterEffectPacket.EffectType.SONIC_CHARGE,
                pos.x, pos.y, pos.z, end.x, end.y, end.z, player.getUUID()), player);

        LOGGER.debug("SonicChargeAbility executed by {}", player.getName().getString());
    }
}
