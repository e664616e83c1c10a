package com.fenlatra.invincible.character.reputation;

import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.config.InvincibleConfig;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Counts the living civilians within {@link #RADIUS} who have line of sight to where an act
 * happened. Server-side only; returns nothing when witnesses are disabled in the config.
 */
public final class Witnesses {

    private Witnesses() {
    }

    /** Half the edge of the box searched for witnesses around the act. */
    public static final double RADIUS = 24.0;

    /** How many civilians saw this act, up to {@link ReputationRules#WITNESS_CAP}. */
    public static int count(ServerPlayer player, Vec3 where) {
        return scan(player, where, ReputationRules.WITNESS_CAP);
    }

    /** Whether any civilian saw it at all. */
    public static boolean any(ServerPlayer player, Vec3 where) {
        return scan(player, where, 1) > 0;
    }

    private static int scan(ServerPlayer player, Vec3 where, int stopAt) {
        if (!InvincibleConfig.reputationWitnessesEnabled()) {
            return 0;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return 0;
        }
        // The box has an edge of 2 × RADIUS, so this is a cube and not a sphere; corners reach
        // further than RADIUS.
        AABB box = AABB.ofSize(where, RADIUS * 2, RADIUS * 2, RADIUS * 2);
        // Only living ReputationSystem#isCivilian mobs are counted, not just anything within RADIUS
        List<LivingEntity> near = level.getEntitiesOfClass(LivingEntity.class, box,
                mob -> mob.isAlive() && ReputationSystem.isCivilian(mob));
        int seen = 0;
        for (LivingEntity mob : near) {
            // Stops counting once stopAt is reached, which saves ray casts. any() passes 1 so it
            // exits after the first sighting.
            if (seen >= stopAt) {
                break;
            }
            if (canSee(level, mob, where)) {
                seen++;
            }
        }
        return seen;
    }

    private static boolean canSee(ServerLevel level, LivingEntity watcher, Vec3 where) {
        // A clear ray from the watcher's eyes to the spot means it was seen
        HitResult ray = level.clip(new ClipContext(watcher.getEyePosition(), where,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, watcher));
        // A ray that hits any collider block means the spot is hidden. Fluids are ignored, so
        // water never blocks sight.
        return ray.getType() == HitResult.Type.MISS;
    }
}
