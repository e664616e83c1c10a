/*
 * Fires a laser from the player's eyes in two independent parts. An instant ray trace, up to 30
 * blocks against block colliders, breaks the first block hit if its registry id is in a config
 * list, and charges collateral reputation for it. A separate projectile entity, launched along the
 * player's rotation, carries the 15 damage to whatever it reaches. The ray's end point also
 * anchors three visual packets sent to nearby clients. The cooldown is applied after all of this.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.projectile.LaserBeamEntity;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class LaserVisionAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Handed to the beam entity as a damage override, so the ray trace itself never damages
     * entities.
     */
    private static final float DAMAGE = 15.0f;
    /**
     * Ray length in blocks, measured from the eye position.
     */
    private static final double RANGE = 30.0;
    /**
     * 25 ticks is 1.25 seconds.
     */
    private static final int COOLDOWN_TICKS = 25;
    /**
     * Launch velocity in blocks per tick, given to shootFromRotation.
     */
    private static final float PROJECTILE_SPEED = 7.0f;

    public LaserVisionAbility() {
        super(loadData("laser_vision", new AbilityData(
                "laser_vision",
                "Laser Vision",
                "Fire laser beams from your eyes",
                COOLDOWN_TICKS,
                List.of()
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.LASER_VISION;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        // For example, an eye at (0, 64, 0) looking along +X gives an end point of (30, 64, 0).
        Vec3 endPos = eyePos.add(lookVec.scale(RANGE));

        // COLLIDER stops at solid collision shapes, and Fluid.NONE lets the ray pass through water
        // and lava. The player is passed as the context entity.
        BlockHitResult blockHit = level.clip(new ClipContext(
                eyePos, endPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        // A miss leaves the world unchanged, and only the visual packets use the full-range end
        // point.
        if (blockHit.getType() != HitResult.Type.MISS) {
            BlockPos hitBlock = blockHit.getBlockPos();
            // The config test runs first. The false argument destroys the block without drops, and
            // reputation is charged only if destroyBlock reports that something was actually
            // removed.
            if (isBreakableByLaser(level, hitBlock) && level.destroyBlock(hitBlock, false, player)) {
                ReputationSystem.collateral(player, hitBlock, 1);
            }
        }

        // Where the beam is drawn on clients. Entities are ignored here, so the drawn beam ends at
        // a block or at full range even if the projectile strikes a mob sooner.
        Vec3 visualEnd = blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : endPos;

        // Spawn real projectile entity for server-side damage
        LaserBeamEntity beam = new LaserBeamEntity(level, player);
        beam.setDamageOverride(DAMAGE);
        // The arguments are pitch and yaw from the player, no extra pitch offset, speed 7 and
        // inaccuracy 0.1, which adds a small random spread to the projectile.
        beam.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, PROJECTILE_SPEED, 0.1F);
        level.addFreshEntity(beam);

        // Play laser fire sound
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.LASER_FIRE.get(), SoundSource.PLAYERS, 1.5f, 1.0f);

        // Send visual effects to clients
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                CharacterEffectPacket.EffectType.LASER_BEAM,
                eyePos.x, eyePos.y, eyePos.z,
                visualEnd.x, visualEnd.y, visualEnd.z,
                player.getUUID()
        ), player);

        // Impact is a point effect, so the same end coordinates fill both position pairs.
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                CharacterEffectPacket.EffectType.LASER_IMPACT,
                visualEnd.x, visualEnd.y, visualEnd.z,
                visualEnd.x, visualEnd.y, visualEnd.z,
                player.getUUID()
        ), player);

        // The eye position is sent twice for the same reason: this packet marks only where the
        // animation plays.
        ModNetwork.sendToNearbyClients(new CharacterEffectPacket(
                CharacterEffectPacket.EffectType.LASER_VISION_ANIM,
                eyePos.x, eyePos.y, eyePos.z,
                eyePos.x, eyePos.y, eyePos.z,
                player.getUUID()
        ), player);

        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA));
        LOGGER.debug("LaserVisionAbility executed by {}", player.getName().getString());
    }

    private boolean isBreakableByLaser(ServerLevel level, BlockPos pos) {
        // Builds the namespaced registry id, such as "minecraft:stone", for comparison with the
        // configured strings.
        String blockId = level.getBlockState(pos).getBlock().builtInRegistryHolder().key().location().toString();
        // Matching is exact string containment, so entries must use the same namespace:path form.
        return InvincibleConfig.LASER_BREAKABLE_BLOCKS.get().contains(blockId);
    }
}
