/*
 * Runs an airborne ground-slam: a downward ray finds the ground, the player is teleported there,
 * and every other living entity near the landing point is hurt and thrown outward. Damage and
 * blast radius both grow with the height dropped, each up to its own cap. The landing is also
 * shown through particles, a shockwave packet for nearby clients and a sound, and only then does
 * the cooldown start.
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
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * AERIAL SLAM — an airborne shockwave. Drop from the sky onto the
 * ground. The further you fall, the harder you land:
 * damage and radius scale with how much altitude you shed.
 *
 * Mid-air only — while standing on the ground the ability can't be used.
 */
public class AerialSlamAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * In ticks; at the game's 20 ticks per second this is four seconds.
     */
    private static final int COOLDOWN_TICKS = 80;
    /** How far below the player the ground is searched for. */
    private static final double MAX_DROP = 48.0;
    private static final float BASE_DAMAGE = 8.0f;
    /**
     * Damage is BASE_DAMAGE plus this per block dropped: a 20-block drop gives 8 + 16 = 24.
     */
    private static final float DAMAGE_PER_BLOCK = 0.8f;
    /**
     * Reached once the drop is 35 blocks (8 + 0.8 × 35 = 36), so drops from 35 up to MAX_DROP all
     * hit the same.
     */
    private static final float MAX_DAMAGE = 36.0f;
    private static final double KNOCKBACK = 1.6;

    public AerialSlamAbility() {
        super(loadData("aerial_slam", new AbilityData(
                "aerial_slam", "Aerial Slam",
                "Slam down from the air with a shockwave that scales with fall height.",
                COOLDOWN_TICKS, List.of("VILTRUMITE", "IMMORTAL")
        )));
    }

    @Override
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        // Only the mid-air rule lives here; standing on the ground refuses the press.
        return !player.onGround();
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.AERIAL_SLAM;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        // Find the ground below to measure the drop.
        Vec3 from = player.position();
        Vec3 to = from.add(0, -MAX_DROP, 0);
        // Only colliding blocks stop the ray, and fluids are ignored, so water or lava below does
        // not count as the landing point.
        BlockHitResult hit = level.clip(new net.minecraft.world.level.ClipContext(
                from, to,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE,
                player));

        // When nothing is hit, the drop is the full 48 blocks.
        Vec3 impact = hit.getType() != HitResult.Type.MISS
                ? hit.getLocation()
                : to; // no ground found within reach — land at max drop
        // Clamped at zero so a hit level with or above the start gives no negative drop.
        double drop = Math.max(0, from.y - impact.y);
        player.teleportTo(impact.x, impact.y, impact.z);
        player.setDeltaMovement(0, -0.1, 0);
        // Zeroed so the distance skipped by the teleport does not count toward fall damage on the
        // next landing.
        player.fallDistance = 0;

        // Impact scales with the drop.
        float damage = (float) Math.min(BASE_DAMAGE + drop * DAMAGE_PER_BLOCK, MAX_DAMAGE);
        // Radius is 3 plus 0.15 per block: a 20-block drop gives 6, and the 8-block cap is reached
        // from about 33.4 blocks.
        double radius = Math.min(3.0 + drop * 0.15, 8.0);

        // A cube of half-width radius around the impact, so entities near its corners are caught
        // further out than the radius.
        AABB blastBox = new AABB(impact, impact).inflate(radius);
        for (LivingEntity le : level.getEntitiesOfClass(LivingEntity.class, blastBox,
                e -> e != player && e.isAlive())) {
            le.hurt(level.damageSources().playerAttack(player), damage);
            Vec3 away = le.position().subtract(impact);
            // An entity standing on the impact point has no direction to be pushed in; it gets
            // straight up instead of normalizing a near-zero vector.
            away = away.lengthSqr() < 0.0001 ? new Vec3(0, 1, 0) : away.normalize();
            // Horizontal push scales with KNOCKBACK, while the upward lift stays 0.55 whatever the
            // drop.
            le.setDeltaMovement(away.x * KNOCKBACK, 0.55, away.z * KNOCKBACK);
            // Marks the new velocity so the server sends it to the client.
            le.hurtMarked = true;
        }

        // Shockwave feedback.
        level.sendParticles(ParticleTypes.EXPLOSION,
                impact.x, impact.y + 0.2, impact.z, 1, 0, 0, 0, 0.0);
        // The particle count and spread grow with the radius: radius 6 gives 36 particles spread
        // 2.4 blocks sideways.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                impact.x, impact.y + 0.4, impact.z,
                (int) (radius * 6), radius * 0.4, 0.3, radius * 0.4, 0.0);

        // Start and end coordinates are both the impact point.
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                CharacterEffectPacket.EffectType.SHOCKWAVE_RING,
                impact.x, impact.y, impact.z,
                impact.x, impact.y, impact.z,
                player.getUUID()
        ), player);

        level.playSound(null, impact.x, impact.y, impact.z,
                ModSounds.SUPER_PUNCH.get(), SoundSource.PLAYERS, 1.6f, 0.7f);

        // Applied on every completed slam, including one with a zero drop.
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA));
        LOGGER.debug("AerialSlam by {} (fall {} -> {} dmg, r {})",
                player.getName().getString(), (int) drop, damage, (int) radius);
    }
}
