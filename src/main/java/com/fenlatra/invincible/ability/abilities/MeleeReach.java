/*
 * Picks the living entity that best lines up with the player's view within a reach limit. Nearby
 * entities come from a box around the view ray. Each is scored by the dot product between the look
 * vector and the direction to its eyes, and the highest score that strictly beats the threshold
 * wins. A second pass over the level's part entities can replace that winner with a part's living
 * parent, but only if the part scores strictly higher still. The result is null when nothing beats
 * the threshold.
 */
package com.fenlatra.invincible.ability.abilities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared melee-range targeting: finds the living entity the player is looking at within a
 * given reach, including multi-part entities whose parent entity is the real damage target.
 */
final class MeleeReach {

    /**
     * Static helper only; it is never instantiated.
     */
    private MeleeReach() {}

    @Nullable
    static LivingEntity target(ServerPlayer player, ServerLevel level, double range, double minDot) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // The box spans from the eye to the ray end and is grown by 1 block on every side. It is a
        // coarse filter; distance is checked per candidate below.
        AABB search = new AABB(eye, eye.add(look.scale(range))).inflate(1.0);

        // Passing the player as the first argument excludes it from the results. Dead, non-living
        // and non-pickable entities are filtered out before scoring.
        List<Entity> candidates = level.getEntities(player, search,
                e -> e instanceof LivingEntity && e.isPickable() && e.isAlive());

        LivingEntity best = null;
        // Seeding with minDot means a candidate must score strictly above the threshold; if none
        // does, best stays null.
        double bestDot = minDot;
        for (Entity candidate : candidates) {
            // distanceTo compares entity positions rather than eye positions, so the reach test is
            // taken from the player's feet.
            if (candidate.distanceTo(player) > range) continue;
            Vec3 toEntity = candidate.getEyePosition().subtract(eye).normalize();
            // With a look of (1, 0, 0) and an eye offset of (3, 0, 4), the normalized direction is
            // (0.6, 0, 0.8) and the dot product is 0.6.
            double dot = toEntity.dot(look);
            if (dot > bestDot) {
                bestDot = dot;
                best = (LivingEntity) candidate;
            }
        }

        // Prefer a multi-part entity's parent when one of its parts lines up better with the look direction.
        LivingEntity partBest = partTarget(player, level, range, bestDot, eye, look);
        // partTarget starts from bestDot, so a part wins only by aligning strictly better than the
        // best ordinary entity.
        return partBest != null ? partBest : best;
    }

    @Nullable
    private static LivingEntity partTarget(ServerPlayer player, ServerLevel level, double range,
                                           double minDot, Vec3 eye, Vec3 look) {
        LivingEntity best = null;
        double bestDot = minDot;
        // This iterates every part entity the level reports, with no search box, so range is
        // enforced by the distance test below.
        for (var part : level.getPartEntities()) {
            if (!(part.getParent() instanceof LivingEntity parent)) continue;
            // Skips parts belonging to the player or to a dead parent.
            if (parent == player || !parent.isAlive()) continue;
            // Parts are aimed at their bounding-box center, and the distance is measured from the
            // eye, unlike the feet-based check above.
            Vec3 hit = part.getBoundingBox().getCenter();
            if (hit.distanceTo(eye) > range) continue;
            double dot = hit.subtract(eye).normalize().dot(look);
            if (dot > bestDot) {
                bestDot = dot;
                best = parent;
            }
        }
        return best;
    }
}
