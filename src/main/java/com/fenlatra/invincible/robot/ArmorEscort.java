package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.entity.ArmorEntity;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Escort mode: deployed armors follow their owning player and attack hostiles near them.
 *
 * <p>Escort state is kept per player in memory only and is never saved. It is forgotten through
 * {@link #dismissAll}, called on death, logout and dimension change. The escorted armors stay
 * DEPLOYED throughout; only their {@link ArmorEntity#isActive()} flag is set false when they stop,
 * and they are re-parked where they stand.
 *
 * <p>Each tick an escorting armor either engages the nearest hostile within THREAT_RADIUS of the
 * owner, or follows the owner: it stands still while closer than CATCH_UP_AT and otherwise walks
 * towards a point FOLLOW_DISTANCE from the owner. Movement uses {@code MoverType.SELF} with
 * {@code fallStep()} added for gravity, and sets {@code hurtMarked} so the motion is synced.
 *
 * <p>Melee goes through {@code target.hurt} with the armor as the damage source. The armor the
 * player is currently piloting is skipped.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorEscort {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Distance from the owner the armor walks up to when following. */
    private static final double FOLLOW_DISTANCE = 3.5;

    /** Closer to the owner than this and the armor stands still. */
    private static final double CATCH_UP_AT = 5.0;

    /** Walking pace, blocks/tick. */
    private static final double SPEED = 0.3;

    /** Hostiles inside this distance of the owner count as threats. */
    private static final double THREAT_RADIUS = 10.0;

    /** Melee reach: threat within this and the armor swings. */
    private static final double REACH = 2.6;

    /** Ticks between swings. */
    private static final int SWING_COOLDOWN = 20;

    /** Melee fallback for types authoring no attackDamage. */
    private static final float FALLBACK_DAMAGE = 3.0f;

    private ArmorEscort() {}

    /** The armors escorting {@code player}. Never null. */
    public static Set<UUID> escorting(ServerPlayer player) {
        return ESCORTS.getOrDefault(player.getUUID(), Set.of());
    }

    /** Is {@code armorId} escorting {@code player}? */
    public static boolean isEscorting(ServerPlayer player, UUID armorId) {
        return escorting(player).contains(armorId);
    }

    /**
     * Toggle one armor in or out of escort: an escorting armor stops and is re-parked where it
     * stands; a callable armor whose entity is loaded starts escorting.
     *
     * @return whether anything happened (false: not callable, or its entity is not loaded)
     */
    public static boolean toggle(ServerPlayer player, ServerLevel level, UUID armorId) {
        if (ArmorApproach.callable(player, level).stream()
                .noneMatch(r -> r.id().equals(armorId))) {
            return false;
        }
        // The set is created even when the armor ends up not starting, so an empty set can stay in
        // ESCORTS; the tick handler skips empty sets.
        Set<UUID> mine = ESCORTS.computeIfAbsent(player.getUUID(), k -> new HashSet<>());
        // A successful remove means the armor was escorting, so this call is a stop rather than a
        // start.
        if (mine.remove(armorId)) {
            stopOne(player, level, armorId);
            return true;
        }
        // Starting needs the armor entity loaded in this level.
        if (level.getEntity(armorId) instanceof ArmorEntity armor) {
            mine.add(armorId);
            armor.setActive(true);
            return true;
        }
        return false;
    }

    private static void stopOne(ServerPlayer player, ServerLevel level, UUID armorId) {
        if (level.getEntity(armorId) instanceof ArmorEntity armor) {
            armor.setActive(false);
            ArmorTransitions.reparkWhereItStands(level, armor);
        }
        SWING.remove(armorId);
    }

    /** Forget all escorts of {@code player}. Loaded armors stop and re-park in place. */
    public static void dismissAll(ServerPlayer player) {
        // The whole set is removed before any armor is stopped, so a later tick for this player
        // finds no escort state.
        Set<UUID> mine = ESCORTS.remove(player.getUUID());
        if (mine == null) {
            return;
        }
        for (UUID armorId : mine) {
            // Every level is searched, so an armor that is not loaded in any of them is dropped
            // from the set without being re-parked.
            for (ServerLevel level : player.server.getAllLevels()) {
                stopOne(player, level, armorId);
            }
        }
    }

    // region Escort loop

    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Set<UUID> mine = ESCORTS.get(player.getUUID());
        if (mine == null || mine.isEmpty()) return;
        ServerLevel level = player.serverLevel();
        // Distances are measured from the anchor when piloting reports one, and from the player's
        // own position otherwise.
        Vec3 anchor = ArmorPiloting.anchorOf(player).orElseGet(player::position);
        UUID driven = ArmorPiloting.pilotedArmor(player).orElse(null);
        // The threat is looked up once per tick and shared, so every escorting armor goes after
        // the same target.
        LivingEntity threat = nearestThreat(player, level, anchor);
        // removeIf lets dead or unloaded armors leave the set while it is being walked, without a
        // separate removal pass.
        mine.removeIf(armorId -> {
            Entity entity = level.getEntity(armorId);
            if (!(entity instanceof ArmorEntity armor) || !armor.isAlive()) {
                SWING.remove(armorId);
                return true; // unloaded or dead: escort forgotten
            }
            // The piloted armor stays in the escort set but is not moved by this loop.
            if (armorId.equals(driven)) {
                return false; // currently piloted by the player
            }
            step(anchor, level, armor, threat);
            return false;
        });
    }

    /** The closest hostile to {@code anchor} inside {@link #THREAT_RADIUS}, or null. */
    private static LivingEntity nearestThreat(ServerPlayer player, ServerLevel level, Vec3 anchor) {
        // The box is a cube around the anchor, so a hostile in a corner can be up to about 17.3
        // blocks away (10 times the square root of 3). The code then only keeps the closest one.
        var box = new AABB(anchor, anchor).inflate(THREAT_RADIUS);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e instanceof Enemy && e.isAlive())) {
            // Squared distance is enough for ordering and avoids a square root.
            double dist = candidate.distanceToSqr(anchor);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    /** One tick: engage the threat, or follow the owner. */
    private static void step(Vec3 anchor, ServerLevel level, ArmorEntity armor, LivingEntity threat) {
        // The cooldown is read before it is counted down, so a value of 1 still blocks this tick's
        // swing and reaches 0 for the next one.
        int cooldown = SWING.getOrDefault(armor.getUUID(), 0);
        if (cooldown > 0) {
            SWING.put(armor.getUUID(), cooldown - 1);
        }
        if (threat != null) {
            engage(armor, threat, cooldown);
            return;
        }
        follow(anchor, armor);
    }

    private static void engage(ArmorEntity armor, LivingEntity threat, int cooldown) {
        // The vector joins the middles of the two bounding boxes, so height differences count
        // toward reach.
        Vec3 toTarget = threat.position().add(0, threat.getBbHeight() * 0.5, 0)
                .subtract(armor.position().add(0, armor.getBbHeight() * 0.5, 0));
        face(armor, toTarget);
        if (toTarget.length() > REACH) {
            // The step also follows the vertical part of the vector, so a target above the armor
            // gives a smaller horizontal step. The gravity step from walk is still added.
            walk(armor, toTarget.normalize().scale(SPEED));
            return;
        }
        // In reach: stand still and swing when the cooldown allows.
        walk(armor, Vec3.ZERO);
        if (cooldown > 0) return;
        ArmorType type = ArmorTypeManager.get(armor.getTypeId());
        // A missing type, or an attackDamage of 0 or less, falls back to 3.
        float damage = type != null && type.attackDamage() > 0
                ? (float) type.attackDamage() : FALLBACK_DAMAGE;
        // The armor itself is the attacker.
        threat.hurt(armor.damageSources().mobAttack(armor), damage);
        SWING.put(armor.getUUID(), SWING_COOLDOWN);
    }

    private static void follow(Vec3 anchor, ArmorEntity armor) {
        Vec3 toOwner = anchor.subtract(armor.position());
        double distance = toOwner.length();
        if (distance < CATCH_UP_AT) {
            walk(armor, Vec3.ZERO);
            face(armor, toOwner);
            return;
        }
        // Head for the point FOLLOW_DISTANCE from the owner, capping the step at SPEED.
        Vec3 stop = toOwner.normalize().scale(distance - FOLLOW_DISTANCE);
        // The cap keeps one step from ever being longer than SPEED.
        Vec3 step = stop.length() > SPEED ? stop.normalize().scale(SPEED) : stop;
        walk(armor, step);
        face(armor, toOwner);
    }

    /** One step on SELF: the horizontal motion plus fallStep() underneath for gravity. */
    private static void walk(ArmorEntity armor, Vec3 step) {
        armor.move(MoverType.SELF, step.add(0, armor.fallStep(), 0));
        // This marks the motion for syncing to clients.
        armor.hurtMarked = true;
    }

    private static void face(ArmorEntity armor, Vec3 direction) {
        // For a vector that is almost vertical, atan2 would give a yaw that means nothing, so the
        // facing is left as it is.
        if (direction.horizontalDistanceSqr() < 1.0e-6) return;
        // This is Minecraft's yaw convention: facing +Z gives 0 degrees and facing -X gives 90
        // degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        armor.setYRot(yaw);
        // Setting yRotO to the same value stops clients from easing the turn in from the old yaw.
        armor.yRotO = yaw;
        armor.setYHeadRot(yaw);
    }

    // endregion

    // region Forgetting

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) dismissAll(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) dismissAll(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Escort does not carry across dimensions.
        if (event.getEntity() instanceof ServerPlayer player) dismissAll(player);
    }

    // endregion

    // region Volatile escort state (deliberately NOT saved — see the class doc)

    private record Escorting(UUID armorId, int swingCooldown) {}

    /**
     * This maps an owner UUID to the armor UUIDs escorting that owner. It is only kept in memory
     * and is emptied by dismissAll.
     */
    private static final Map<UUID, Set<UUID>> ESCORTS = new HashMap<>();

    /** Per-armor swing cooldowns, ticks. */
    private static final Map<UUID, Integer> SWING = new HashMap<>();

    // endregion
}
