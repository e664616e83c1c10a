/*
 * Moves the player up to eight blocks along their facing in a single teleport and damages living
 * entities around the landing point. execute flattens the look vector and asks findSafeDestination
 * for the farthest passable spot. It then broadcasts the path effect from the starting position,
 * teleports, hurts what is near the destination, plays a sound and starts the cooldown.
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

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.slf4j.Logger;

public class DashAbility extends Ability {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Farthest offset tried; findSafeDestination steps down from here by 0.5 until 1.0, so at most
     * 15 candidates are checked.
     */
    private static final double DASH_DISTANCE = 8.0;
    private static final float DAMAGE = 12.0f;
    private static final int COOLDOWN_TICKS = 30;

    public DashAbility() {
        super(loadData("dash", new AbilityData(
            "dash",
            "Atom Dash",
            "Reconstruct your molecules to instantly dash forward.",
            COOLDOWN_TICKS,
            List.of("ATOM_EVE")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.DASH;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        Vec3 look = player.getLookAngle();
        Vec3 dir = new Vec3(look.x, 0, look.z);
        // Dropping Y keeps the dash level. When the horizontal part is shorter than 0.1, as when
        // looking almost straight up or down, the raw unit look vector is used instead. Example:
        // look (0.6, -0.8, 0) gives (0.6, 0, 0), squared length 0.36, normalized to (1, 0, 0).
        if (dir.lengthSqr() < 0.01) dir = look; else dir = dir.normalize();

        Vec3 destination = findSafeDestination(player, level, dir, DASH_DISTANCE);

        // Broadcast the SONIC_CHARGE effect along the path
        ModNetwork.sendToNearbyClients(
            new CharacterEffectPacket(CharacterEffectPacket.EffectType.SONIC_CHARGE,
                player.getX(), player.getY(), player.getZ(),
                destination.x, destination.y, destination.z,
                player.getUUID()),
            player);

        // The packet above was built first, so its start coordinates are the player's position
        // before this move.
        player.teleportTo(destination.x, destination.y, destination.z);

        // Hitbox damage at destination
        AABB hitBox = new AABB(destination, destination).inflate(2.0);
        // The box is the destination inflated by 2 on every axis, a 4-block cube centred there;
        // passing the player as the excluded entity keeps the dasher out of its own hit list.
        List<Entity> hit = level.getEntities(player, hitBox,
            e -> e instanceof LivingEntity && e.isPickable());
        for (Entity e : hit) {
            ((LivingEntity) e).hurt(level.damageSources().playerAttack(player), DAMAGE);
        }

        level.playSound(null, destination.x, destination.y, destination.z,
            ModSounds.SONIC_CHARGE.get(), SoundSource.PLAYERS, 1.0f, 1.5f);
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        applyCooldown(player, data);
        LOGGER.debug("Dash executed by {} to ({:.1f},{:.1f},{:.1f})",
                player.getName().getString(), destination.x, destination.y, destination.z);
    }

    private Vec3 findSafeDestination(ServerPlayer player, ServerLevel level, Vec3 dir, double maxDistance) {
        Vec3 origin = player.position();
        // Longest distance first, so the result is the farthest candidate whose foot and head
        // blocks both have empty collision shapes; only those two blocks are tested, not the
        // ground below or the blocks passed on the way.
        for (double d = maxDistance; d >= 1.0; d -= 0.5) {
            Vec3 candidate = origin.add(dir.scale(d));
            BlockPos foot = BlockPos.containing(candidate);
            BlockPos head = foot.above();
            net.minecraft.world.level.block.state.BlockState footState = level.getBlockState(foot);
            net.minecraft.world.level.block.state.BlockState headState = level.getBlockState(head);
            if (footState.getCollisionShape(level, foot, CollisionContext.empty()).isEmpty()
                    && headState.getCollisionShape(level, head, CollisionContext.empty()).isEmpty()) {
                return candidate;
            }
        }
        // No candidate from 8 down to 1 was clear, so the player stays in place; execute still
        // sends the effect, damages around the origin and applies the cooldown.
        return origin;
    }
}
