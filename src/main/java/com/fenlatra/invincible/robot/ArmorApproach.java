package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

// Called-armor flight: a deployed armor summoned by its wearer flies to them
// and is worn on arrival. Interrupting it — death, logout, a dimension
// change — parks the armor where it stands.
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorApproach {

    /**
     * Flight state is kept in memory only, so a server restart loses every flight in progress
     * without parking the armor.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // Blocks per tick toward the wearer.
    private static final double SPEED = 0.85;

    // Close enough to call it arrived: the chest, not the boots.
    private static final double ARRIVAL = 1.6;

    // Target height above the player's feet.
    private static final double CRUISE_LIFT = 1.0;

    // Ten seconds. An armor that cannot reach its wearer must not stay in
    // flight forever.
    private static final int TIMEOUT_TICKS = 20 * 10;

    /**
     * Immutable, so each tick stores a new record with the count raised by one.
     */
    private record Flight(UUID armorId, int ticks) {}

    /**
     * Keyed by player, so each player has at most one armor inbound. A second summon replaces the
     * first flight without parking it.
     */
    private static final Map<UUID, Flight> INBOUND = new HashMap<>();

    private ArmorApproach() {
    }

    public static boolean isInbound(ServerPlayer player) {
        return INBOUND.containsKey(player.getUUID());
    }

    // The armors worth offering: deployed records resting in this dimension.
    public static List<ArmorRecord> callable(ServerPlayer player, ServerLevel level) {
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        // Records with no parked position are skipped, since there is nowhere to fly from.
        return fleet.all().stream()
                .filter(record -> record.state() == ArmorState.DEPLOYED)
                .filter(record -> record.parkedAt() != null && record.parkedAt().dimension().equals(level.dimension()))
                .toList();
    }

    // Starts the flight, or wears the armor immediately when its body is not
    // present — a called record should always end somewhere reachable.
    public static boolean call(ServerPlayer player, ServerLevel level, UUID armorId) {
        Optional<ArmorRecord> target = callable(player, level).stream()
                .filter(record -> record.id().equals(armorId))
                .findFirst();
        if (target.isEmpty()) {
            return false;
        }
        // The record is worn anyway if the body is not loaded, so a call never leaves the armor
        // unreachable.
        if (summon(player, level, target.get())) {
            return true;
        }
        LOGGER.warn("Armor {} of {} has no entity to travel — worn on the spot instead", armorId,
                player.getName().getString());
        ArmorTransitions.wear(player, level, player.getData(ModDataComponents.ARMOR_FLEET.get()), target.get());
        return true;
    }

    // Starts the flight for an armor whose body is in this level. Returns
    // false if the body is not there.
    public static boolean summon(ServerPlayer player, ServerLevel level, ArmorRecord record) {
        // Only bodies in this level count. An armor in an unloaded chunk returns false here.
        if (level.getEntity(record.id()) instanceof ArmorEntity armor) {
            armor.setActive(true);
            INBOUND.put(player.getUUID(), new Flight(record.id(), 0));
            return true;
        }
        return false;
    }

    // Abandons the flight in place: the armor parks where it stands.
    public static void cancel(ServerPlayer player) {
        Flight flight = INBOUND.remove(player.getUUID());
        if (flight == null) {
            return;
        }
        // If the body is no longer in the player's level, only the flight entry is dropped and the
        // armor is not reparked.
        if (player.serverLevel().getEntity(flight.armorId()) instanceof ArmorEntity armor) {
            park(player, armor);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Flight flight = INBOUND.get(player.getUUID());
        if (flight == null) {
            return;
        }
        // A missing or dead body ends the flight without parking, because there is nothing left to
        // park.
        if (!(player.serverLevel().getEntity(flight.armorId()) instanceof ArmorEntity armor) || !armor.isAlive()) {
            // Gone without the cleanup events firing — drop the flight.
            INBOUND.remove(player.getUUID());
            return;
        }
        Vec3 target = player.position().add(0, CRUISE_LIFT, 0);
        Vec3 toPlayer = target.subtract(armor.position());
        // Arrival is checked before the timeout, so an armor that gets close on the last tick is
        // still worn. ARRIVAL 1.6 against a target 1.0 above the feet.
        if (toPlayer.length() <= ARRIVAL) {
            INBOUND.remove(player.getUUID());
            armor.setActive(false);
            close(player, armor);
            return;
        }
        // A full 200 ticks of flight must pass before it gives up.
        if (flight.ticks() >= TIMEOUT_TICKS) {
            LOGGER.debug("Armor {} gave up reaching {} and parked", flight.armorId(), player.getName().getString());
            INBOUND.remove(player.getUUID());
            park(player, armor);
            return;
        }
        INBOUND.put(player.getUUID(), new Flight(flight.armorId(), flight.ticks() + 1));
        // fallStep is added to the vertical part after scaling, so the step length can exceed
        // SPEED.
        Vec3 step = toPlayer.normalize().scale(SPEED).add(0, armor.fallStep(), 0);
        // Written as a move AND as motion AND as a forced sync, so clients see
        // the armor travel.
        armor.move(MoverType.SELF, step);
        armor.setDeltaMovement(step);
        armor.hurtMarked = true;
        // An armor faces where it is going — body and head yaw with the flight.
        armor.setYRot(yawTowards(step));
        armor.yRotO = armor.getYRot();
        armor.setYHeadRot(armor.getYRot());
    }

    // The horizontal bearing of the step, as a yaw in degrees.
    private static float yawTowards(Vec3 step) {
        // Minecraft yaw has 0 pointing to +Z and grows toward -X. For example, step (1, 0, 0)
        // gives atan2(-1, 0) = -90 degrees.
        return (float) Math.toDegrees(Math.atan2(-step.x, step.z));
    }

    private static void close(ServerPlayer player, ArmorEntity armor) {
        // The record is re-read, not captured at call time: it may have
        // changed mid-flight.
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        Optional<ArmorRecord> record = fleet.byId(armor.getUUID());
        if (record.isEmpty()) {
            return;
        }
        ArmorTransitions.wear(player, player.serverLevel(), fleet, record.get());
    }

    private static void park(ServerPlayer player, ArmorEntity armor) {
        armor.setActive(false);
        ArmorTransitions.reparkWhereItStands(player.serverLevel(), armor);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Flight flight = INBOUND.remove(player.getUUID());
            ServerLevel from = player.getServer().getLevel(event.getFrom());
            if (flight != null && from != null && from.getEntity(flight.armorId()) instanceof ArmorEntity armor) {
                armor.setActive(false);
                ArmorTransitions.reparkWhereItStands(from, armor);
            }
        }
    }
}
