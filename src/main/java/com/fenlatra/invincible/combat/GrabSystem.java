package com.fenlatra.invincible.combat;

import com.fenlatra.invincible.character.EffectiveStats;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.robot.ArmorTransitions;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Player carry: a grab toggle picks up the nearest living entity within ~4 blocks loosely in
 * front of the player's view. Carried entities trail the carrier every server tick, mob AI is
 * suspended for the ride, and a second toggle drops them again. A carried entity can also be
 * thrown along the carrier's look vector.
 *
 * <p>Players in creative or spectator mode are never picked up, nor any player while PvP is
 * off on the server or when the carrier cannot harm them.</p>
 *
 * <p>Released automatically on death and logout, and dropped when the carried entity unloads
 * or dies. Not persisted across server restarts.</p>
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class GrabSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final double GRAB_RANGE = 4.0;
    /** Minimum dot(look, direction-to-target) to count as "in your look" — ~45° cone. */
    private static final double GRAB_ANGLE_COS = 0.7;
    /** Carried entities trail the player at this fixed forward distance. */
    private static final double CARRY_DISTANCE = 1.3;
    /** Vertical offset below the carrier's eye level for the carried entity. */
    private static final double CARRY_Y_DROP = -0.9;
    /** Throw has a small base launch so even a force-0 toss isn't a dead drop. */
    private static final double THROW_BASE = 0.6;
    /** Each point of Force adds this much launch speed. */
    private static final double THROW_PER_FORCE = 0.08;
    private static final double THROW_MAX = 4.5;

    /**
     * Carrier UUID to carried UUID, one entry per carrier. Held only in memory, so a restart
     * forgets every carry.
     */
    private static final Map<UUID, UUID> CARRYING = new HashMap<>();

    public static boolean isCarrying(ServerPlayer player) {
        return CARRYING.containsKey(player.getUUID());
    }

    public static void toggleGrab(ServerPlayer player) {
        if (isCarrying(player)) {
            release(player);
            return;
        }
        Search search = findGrabTarget(player);
        LivingEntity target = search.target();
        if (target == null) {
            player.displayClientMessage(refusalMessage(search.refusal()), true);
            return;
        }
        // AI is switched off for the ride so the mob does not path away from the carry position;
        // every release path must switch it back on.
        CARRYING.put(player.getUUID(), target.getUUID());
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
        target.setDeltaMovement(Vec3.ZERO);
        player.displayClientMessage(Component.translatable(
                "message.invincible.grab.taken", target.getDisplayName()), true);
        LOGGER.debug("Player {} grabbed {}", player.getName().getString(),
                target.getName().getString());
        ModNetwork.sendPoseSync(player);
    }

    public static void release(ServerPlayer player) {
        // Removing first makes release a no-op on a second call, which logout and death can both
        // trigger.
        UUID carriedId = CARRYING.remove(player.getUUID());
        if (carriedId == null) {
            return;
        }
        // The carried entity may be null here if it unloaded or died; the AI and settle checks
        // both tolerate that.
        LivingEntity carried = findCarried(player, carriedId);
        if (carried instanceof Mob mob) {
            mob.setNoAi(false);
        }
        settle(player, carried);
        player.displayClientMessage(Component.translatable(
                "message.invincible.grab.released"), true);
        ModNetwork.sendPoseSync(player);
    }

    /**
     * Throw the carried entity along the carrier's look vector. Launch speed scales with the
     * carrier's Force stat.
     */
    public static void throwCarried(ServerPlayer player) {
        // The carry ends even when the entity can no longer be found, so a lost target never
        // leaves the carrier stuck.
        UUID carriedId = CARRYING.remove(player.getUUID());
        if (carriedId == null) {
            return;
        }
        LivingEntity carried = findCarried(player, carriedId);
        if (carried == null) {
            return;
        }
        if (carried instanceof Mob mob) {
            mob.setNoAi(false);
        }
        PlayerDataComponent data = EffectiveStats.of(player);
        // Speed is 0.6 plus 0.08 per Force point, capped at 4.5; for example Force 10 gives 1.4,
        // and the cap is reached at about Force 49.
        double strength = Math.min(THROW_MAX, THROW_BASE + data.force() * THROW_PER_FORCE);
        Vec3 look = player.getLookAngle().normalize();
        carried.setDeltaMovement(look.scale(strength));
        carried.hurtMarked = true; // sync the new velocity to clients
        // Clearing fall distance here means the throw starts fresh instead of carrying height
        // built up earlier.
        carried.fallDistance = 0;
        settle(player, carried);
        LOGGER.debug("Player {} threw {} (force={}, strength={})",
                player.getName().getString(), carried.getName().getString(),
                data.force(), strength);
        ModNetwork.sendPoseSync(player);
    }

    /** Why the nearest in-look entity can't be picked up — drives the client message. */
    private enum Refusal { NONE, UNTOUCHABLE, PVP_OFF, PROTECTED }

    private static Refusal canGrab(ServerPlayer grabber, LivingEntity target) {
        // Non-player targets are never refused, so mobs can always be grabbed.
        if (!(target instanceof Player victim)) {
            return Refusal.NONE;
        }
        if (victim.isSpectator()) {
            return Refusal.UNTOUCHABLE;
        }
        if (victim.isCreative()) {
            return Refusal.UNTOUCHABLE;
        }
        MinecraftServer server = grabber.getServer();
        // With no server reference the PvP check is skipped and only the harm check applies.
        if (server != null && !server.isPvpAllowed()) {
            return Refusal.PVP_OFF;
        }
        return grabber.canHarmPlayer(victim) ? Refusal.NONE : Refusal.PROTECTED;
    }

    /** Nearest grabbable entity in the carrier's look plus why none could be taken, if any. */
    private record Search(@Nullable LivingEntity target, Refusal refusal) {}

    private static Search findGrabTarget(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB searchBox = player.getBoundingBox().inflate(GRAB_RANGE);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // A refusal is reported only when nothing grabbable was found; it comes from the nearest
        // refused candidate in the cone.
        Refusal nearestRefusal = Refusal.NONE;
        double nearestRefusedDist = Double.MAX_VALUE;
        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class,
                searchBox, le -> le != player && le.isAlive())) {
            // Aim at the candidate's torso, not its feet — players and tall mobs are easier
            // to line up near the middle of their hitbox.
            Vec3 toEntity = candidate.position().add(0,
                    candidate.getBbHeight() / 2, 0).subtract(eye);
            double dist = toEntity.length();
            // The box is inflated square, so corners reach past 4 blocks; this trims them back to
            // a sphere. Near-zero distances are skipped so normalize never divides by zero.
            if (dist > GRAB_RANGE || dist < 0.0001) {
                continue;
            }
            // The look vector is normalized, so the dot product is the cosine of the angle; 0.7
            // allows about 45 degrees off-axis.
            if (toEntity.normalize().dot(look) < GRAB_ANGLE_COS) {
                continue;
            }
            Refusal refusal = canGrab(player, candidate);
            if (refusal != Refusal.NONE) {
                if (dist < nearestRefusedDist) {
                    nearestRefusedDist = dist;
                    nearestRefusal = refusal;
                }
                continue;
            }
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return new Search(best, best != null ? Refusal.NONE : nearestRefusal);
    }

    private static Component refusalMessage(Refusal refusal) {
        return Component.translatable(switch (refusal) {
            case UNTOUCHABLE -> "message.invincible.grab.untouchable";
            case PVP_OFF -> "message.invincible.grab.pvp_off";
            case PROTECTED -> "message.invincible.grab.protected";
            case NONE -> "message.invincible.grab.nothing";
        });
    }

    /** Re-park a dropped armor entity where it now stands rather than letting it walk home. */
    private static void settle(ServerPlayer player, LivingEntity carried) {
        // Only armor entities are re-parked; other entities are left wherever they end up.
        if (carried instanceof ArmorEntity armor && player.level() instanceof ServerLevel level) {
            ArmorTransitions.reparkWhereItStands(level, armor);
        }
    }

    private static LivingEntity findCarried(ServerPlayer player, UUID id) {
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity e = serverLevel.getEntity(id);
        // Dead entities are treated as absent so the tick handler drops them.
        return e instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    // ── Carry movement ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        UUID carriedId = CARRYING.get(player.getUUID());
        if (carriedId == null) {
            return;
        }
        LivingEntity carried = findCarried(player, carriedId);
        // The carry entry is cleared and the pose is resynced so the carrier stops showing the
        // carry pose.
        if (carried == null) {
            CARRYING.remove(player.getUUID());
            // The carried mob may still be loaded in another level, e.g. after the carrier used
            // a portal, so its AI is switched back on wherever it is found.
            for (ServerLevel level : player.server.getAllLevels()) {
                if (level.getEntity(carriedId) instanceof Mob mob) {
                    mob.setNoAi(false);
                }
            }
            ModNetwork.sendPoseSync(player); // the carried entity unloaded, died or was left behind
            return;
        }
        Vec3 look = player.getLookAngle();
        Vec3 carryPos = player.getEyePosition()
                .add(look.scale(CARRY_DISTANCE))
                .add(0, CARRY_Y_DROP, 0);
        // Velocity and fall distance are reset each tick so the carried entity neither drifts nor
        // takes fall damage when dropped.
        carried.setDeltaMovement(Vec3.ZERO);
        carried.fallDistance = 0;
        // Players are moved through their connection so their client accepts the new position;
        // rotation stays relative so they keep their own view.
        if (carried instanceof ServerPlayer victim) {
            victim.connection.teleport(carryPos.x, carryPos.y, carryPos.z,
                    0, 0, RelativeMovement.ROTATION);
        } else {
            carried.setPos(carryPos.x, carryPos.y, carryPos.z);
            carried.setYRot(player.getYRot());
            carried.setYHeadRot(player.getYRot());
            // Setting the previous yaw as well stops the client from blending the body turn
            // between ticks.
            carried.yRotO = player.getYRot();
            carried.setXRot(player.getXRot());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Fires for every living death, but only player carriers are released; a carried entity
        // that dies is handled in the tick.
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player);
        }
    }
}
