package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.entity.PilotBodyEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * The remote pilot: stepping out of your body and into an armour that is
 * somewhere else.
 *
 * Piloting is travelling: the player is moved to the armour's recorded
 * position in its recorded dimension and puts it on. The body left behind
 * (a [PilotBodyEntity], standing where the player was) is the anchor the
 * player returns to.
 *
 * Dying in the armour takes it rather than you. You wake up at your body.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorPiloting {

    /**
     * Logs failed trips and lost suits; the killing-blow path logs at debug only.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Everything ending a session needs to put back. */
    private record Session(
            UUID bodyId,
            ResourceKey<Level> bodyDimension,
            Vec3 anchor,
            ChunkPos bodyChunk,
            @Nullable UUID bodyArmorId,
            UUID pilotedArmorId) {
    }

    /** Live sessions, by player. */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private ArmorPiloting() {
    }

    // ---------------------------------------------------------------------
    // Queries
    // ---------------------------------------------------------------------

    public enum Outcome {
        OK,
        WRONG_CHARACTER,
        NOTHING_TO_PILOT,
        NOT_YOURS
    }

    /**
     * Where {@code player}'s body is waiting while another set of limbs is
     * out in the world.
     */
    public static Optional<Vec3> anchorOf(ServerPlayer player) {
        // Empty when the player is in their own body; the anchor is where they stood when the
        // session began, not where the body is now.
        Session session = SESSIONS.get(player.getUUID());
        return session == null ? Optional.empty() : Optional.of(session.anchor());
    }

    /** The armour being piloted, or empty when you are in your own body. */
    public static Optional<UUID> pilotedArmor(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        return session == null ? Optional.empty() : Optional.of(session.pilotedArmorId());
    }

    /** Is this player anywhere but in their own body? */
    public static boolean isPiloting(ServerPlayer player) {
        return isPiloting(player.getUUID());
    }

    public static boolean isPiloting(UUID playerId) {
        return SESSIONS.containsKey(playerId);
    }

    /**
     * Your deployed armours you can actually fly to.
     *
     * An armour out in the world with no recorded position cannot be
     * piloted and is not offered.
     */
    public static List<ArmorRecord> pilotable(ServerPlayer player) {
        // Re-read on every call, so start() validates against the fleet as it is right now, not
        // the list the menu showed.
        return player.getData(ModDataComponents.ARMOR_FLEET).all().stream()
                .filter(record -> record.state() == ArmorState.DEPLOYED)
                .filter(record -> record.parkedAt() != null)
                .toList();
    }

    // ---------------------------------------------------------------------
    // Starting
    // ---------------------------------------------------------------------

    /**
     * Step out of your body into {@code armorId}.
     *
     * Spawns your body where you are standing, leaves the armour you were
     * wearing (if any) deployed at the body, takes you to the target armour
     * and puts it on. When already piloting, this is a {@link #hop} instead.
     */
    public static Outcome start(ServerPlayer player, ServerLevel level, UUID armorId) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);
        if (data.characterType() != CharacterType.ROBOT) {
            return Outcome.WRONG_CHARACTER;
        }

        // Going through pilotable() means a worn, stored or unparked armour is refused here as
        // NOT_YOURS, as is an unknown id.
        Optional<ArmorRecord> target = pilotable(player).stream()
                .filter(record -> record.id().equals(armorId))
                .findFirst();
        if (target.isEmpty()) {
            return Outcome.NOT_YOURS;
        }
        GlobalPos parked = target.get().parkedAt();

        // Only the armour's dimension has to exist on this server; its chunk
        // does not need to be loaded beforehand.
        ServerLevel destinationLevel = player.server.getLevel(parked.dimension());
        if (destinationLevel == null) {
            // A persisted dimension this server does not have.
            LOGGER.warn("Armor {} of {} is parked in {}, which this server does not have",
                    armorId, player.getName().getString(), parked.dimension().location());
            return Outcome.NOT_YOURS;
        }
        BlockPos destination = parked.pos();

        // A hop keeps the first session's body and anchor, so only the first start() ever spawns a
        // body.
        if (isPiloting(player)) {
            return hop(player, level, destinationLevel, destination, armorId);
        }

        // Captured before anything moves the player; both the body and the fallback return point
        // use it.
        Vec3 anchor = player.position();

        PilotBodyEntity body = spawnBody(player, level, anchor);
        // Nothing has changed yet at this point, so returning here leaves the fleet and the
        // sessions as they were.
        if (body == null) {
            return Outcome.NOT_YOURS;
        }

        // The armour currently worn stays with the body: shown on it, and
        // recorded as deployed at the body's position.
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET);
        // Stays null when nothing was worn, and stop() then puts nothing back on.
        UUID bodyArmorId = null;
        Optional<ArmorRecord> worn = fleet.worn();
        if (worn.isPresent()) {
            bodyArmorId = worn.get().id();
            body.setArmorTypeId(worn.get().typeId());
            // Parked at the body's block position, so the suit can be found and piloted like any
            // other deployed armour.
            player.setData(ModDataComponents.ARMOR_FLEET, fleet.replace(worn.get()
                    .withState(ArmorState.DEPLOYED)
                    .parkedAt(GlobalPos.of(level.dimension(), body.blockPosition()))));

            // Its bonuses no longer apply to the player.
            ArmorAttributes.remove(player);
        }

        // Keep the body's chunk loaded while the player is away.
        ChunkPos bodyChunk = body.chunkPosition();
        ArmorChunkTickets.force(level, bodyChunk);

        // The session is recorded before travel() so that stop() on the failure path below can
        // find it and undo the body, the ticket and the worn suit.
        SESSIONS.put(player.getUUID(), new Session(
                body.getUUID(), level.dimension(), anchor, bodyChunk, bodyArmorId, armorId));

        // The trip runs between the menu check and wear(), so the armour is checked again
        // afterwards.
        travel(player, destinationLevel, destination);

        // Re-read after the trip: the armour may have changed state meanwhile.
        ArmorFleet afterMove = player.getData(ModDataComponents.ARMOR_FLEET);
        Optional<ArmorRecord> fresh = afterMove.byId(armorId);
        if (fresh.isEmpty() || fresh.get().state() != ArmorState.DEPLOYED) {
            // Lost between the menu and the trip: end the session rather than
            // leave the player out there without a suit.
            LOGGER.warn("Armor {} of {} slipped out of DEPLOYED between the wheel and the trip",
                    armorId, player.getName().getString());
            // stop() takes the player back to the body and puts the body's suit back on.
            stop(player);
            return Outcome.NOT_YOURS;
        }
        ArmorTransitions.wear(player, destinationLevel, afterMove, fresh.get());
        return Outcome.OK;
    }

    /**
     * Leave one piloted suit and climb into another, without going back to
     * the body in between.
     *
     * The old suit comes off where you stand and you travel to the new one
     * and put it on. The {@link Session} keeps its body, anchor and body
     * armour; only the piloted armour changes.
     */
    private static Outcome hop(
            ServerPlayer player, ServerLevel level, ServerLevel destinationLevel,
            BlockPos destination, UUID armorId) {
        // Only reached when isPiloting() was true a moment earlier; the null check covers a
        // session that ended in between.
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) {
            return Outcome.NOT_YOURS;
        }
        // The current suit is left standing where the player is.
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET);
        // The fleet is read before the trip; open() parks the old suit at the player's current
        // block.
        fleet.worn().ifPresent(worn ->
                ArmorTransitions.open(player, level, fleet, worn, player.blockPosition()));

        travel(player, destinationLevel, destination);

        ArmorFleet afterMove = player.getData(ModDataComponents.ARMOR_FLEET);
        Optional<ArmorRecord> fresh = afterMove.byId(armorId);
        // On failure stop() ends the whole session, body included, and the old suit stays parked
        // where it was opened.
        if (fresh.isEmpty() || fresh.get().state() != ArmorState.DEPLOYED) {
            LOGGER.warn("Armor {} of {} slipped out of DEPLOYED between the wheel and the hop",
                    armorId, player.getName().getString());
            stop(player);
            return Outcome.NOT_YOURS;
        }
        ArmorTransitions.wear(player, destinationLevel, afterMove, fresh.get());
        // Written only after wear() succeeds; the body, anchor, chunk and body armour are carried
        // over unchanged.
        SESSIONS.put(player.getUUID(), new Session(
                session.bodyId(), session.bodyDimension(), session.anchor(),
                session.bodyChunk(), session.bodyArmorId(), armorId));
        return Outcome.OK;
    }

    /**
     * Move the player to the centre of {@code at}, across dimensions if
     * needed.
     */
    private static void travel(ServerPlayer player, ServerLevel destination, BlockPos at) {
        // The 0.5 offsets put the player in the middle of the block; y is the block's floor.
        double x = at.getX() + 0.5;
        double y = at.getY();
        double z = at.getZ() + 0.5;
        // Same level means no dimension change, so the plain teleport keeps the rotation as it is.
        if (player.serverLevel() == destination) {
            player.teleportTo(x, y, z);
            return;
        }
        // Yaw and pitch are kept.
        player.teleportTo(destination, x, y, z, Set.of(), player.getYRot(), player.getXRot());
    }

    /**
     * The body stays where the player stood, named after them and facing
     * the way they faced.
     */
    @Nullable
    private static PilotBodyEntity spawnBody(ServerPlayer player, ServerLevel level, Vec3 at) {
        PilotBodyEntity body = ModEntities.PILOT_BODY.get().create(level);
        // When create() returns null, start() gives up before any state has changed.
        if (body == null) {
            return null;
        }
        body.setOwnerId(player.getUUID());
        body.setCustomName(player.getName());
        body.setCustomNameVisible(true);
        // Pitch is zeroed so the body stands upright whichever way the player was looking.
        body.moveTo(at.x, at.y, at.z, player.getYRot(), 0.0F);
        body.setYHeadRot(player.getYRot());
        level.addFreshEntity(body);
        return body;
    }

    // ---------------------------------------------------------------------
    // Stopping
    // ---------------------------------------------------------------------

    /**
     * Stop piloting, from wherever.
     *
     * The piloted suit is left where you stand and you arrive at the body,
     * in the body's suit. If the body is gone, you arrive at the anchor it
     * was spawned at instead.
     *
     * Idempotent: logging out / dying after already docking must not undress
     * anyone a second time.
     */
    public static void stop(ServerPlayer player) {
        // Removing the session first makes a second call return at once, and stops re-entry
        // through the tick or death handlers.
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null) {
            return;
        }

        // This is the player's current level, and open() parks the piloted suit in it.
        ServerLevel level = player.serverLevel();
        // The piloted suit stays where the player is.
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET);
        fleet.worn().ifPresent(worn ->
                ArmorTransitions.open(player, level, fleet, worn, player.blockPosition()));

        ServerLevel home = player.server.getLevel(session.bodyDimension());
        // Falls back to the current level if the body's dimension is gone; the anchor position is
        // then used in that level.
        if (home == null) {
            home = level;
        }

        Vec3 back = session.anchor();
        // The body's live position is used because it may have been moved since it spawned.
        if (home.getEntity(session.bodyId()) instanceof PilotBodyEntity body) {
            back = body.position();
        }
        // BlockPos.containing rounds down, and travel() adds 0.5, so the player lands centred on
        // the block.
        travel(player, home, BlockPos.containing(back));

        // However we got here (wheel, death, logout), the body in the world
        // must not outlive the session. Discarded rather than killed, so it
        // does not run its own death handling.
        discardBodiesOf(player);

        // Put the armour the body was wearing back on.
        redressInBodyArmor(player, session.bodyArmorId());

        // Release the body's chunk unless something else still needs it.
        ArmorChunkTickets.releaseIfOrphaned(home,
                player.getData(ModDataComponents.ARMOR_FLEET), session.bodyChunk());
    }

    /**
     * Put the armour that was in the body back on the player.
     *
     * Nothing is done when there was none.
     */
    private static void redressInBodyArmor(ServerPlayer player, @Nullable UUID armorId) {
        // Null means the body had no suit when the session began.
        if (armorId == null) {
            return;
        }
        AttachmentType<ArmorFleet> fleetType = ModDataComponents.ARMOR_FLEET.get();
        ArmorFleet fleet = player.getData(fleetType);
        Optional<ArmorRecord> record = fleet.byId(armorId);
        // The record may have been removed while the player was away, for example by
        // self-destruct.
        if (record.isEmpty()) {
            // No longer in the fleet; nothing to put back on.
            return;
        }
        // The park position is cleared, because a worn armour has none.
        player.setData(fleetType, fleet.replace(record.get().withState(ArmorState.WORN).parkedAt(null)));
        ArmorType type = ArmorTypeManager.get(record.get().typeId());
        if (type != null) {
            // An unknown type id puts the suit back on without applying its attributes.
            ArmorAttributes.apply(player, type);
        }
    }

    // ---------------------------------------------------------------------
    // The safety nets
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Sessions exist only on the server, so the client tick has nothing to do here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!SESSIONS.containsKey(player.getUUID())) {
            return;
        }
        // The piloted armour is no longer worn: end the session.
        if (player.getData(ModDataComponents.ARMOR_FLEET).worn().isEmpty()) {
            stop(player);
            player.displayClientMessage(
                    Component.translatable("message.invincible.armor_control.lost"), true);
        }
    }

    /**
     * Dying while piloting kills the armour, not you.
     *
     * The death is cancelled, the worn armour is destroyed, and the player
     * is left at one health point and returned to their body.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFatalBlow(LivingDeathEvent event) {
        // Runs at HIGHEST priority so it sees the death before onDeath(), which would otherwise
        // end the session and let the player die.
        if (event.isCanceled()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!isPiloting(player)) {
            return;
        }
        // A death forwarded from the body is a real death and is not cancelled.
        if (PilotBodyEntity.isForwardingToOwner()) {
            return;
        }

        // Cancelling here also stops onDeath() from running for this event, so stop() below is the
        // only call.
        event.setCanceled(true);

        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET);
        fleet.worn().ifPresent(worn -> ArmorTransitions.destroyWorn(player, worn));

        // Health is set before the trip home so the player does not arrive still dying.
        player.setHealth(1.0F);
        player.clearFire();

        // Back to the body.
        stop(player);

        player.displayClientMessage(
                Component.translatable("message.invincible.armor_control.destroyed"), true);

        LOGGER.debug("{} lost a piloted armour to a killing blow and was returned to their body",
                player.getName().getString());
    }

    /** Ends any session when the player dies. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // stop() does nothing without a session, so this is harmless for any player who is not
        // piloting.
        if (event.getEntity() instanceof ServerPlayer player) {
            stop(player);
        }
    }

    /**
     * Ends any session on logout; on login, bodies left over from a session
     * that was never ended are cleaned up.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Stopping on logout keeps the body from staying in the world while the player is
            // gone.
            stop(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // On login there is no session in memory, so any body found here belongs to an earlier
            // session that never ended, for example across a restart.
            discardBodiesOf(player);
        }
    }

    private static void discardBodiesOf(ServerPlayer player) {
        // Searches every level, because the body may be in another dimension from the player.
        for (ServerLevel level : player.server.getAllLevels()) {
            level.getEntities(
                    ModEntities.PILOT_BODY.get(),
                    body -> player.getUUID().equals(body.getOwnerId()))
                    .forEach(Entity::discard);
        }
    }
}
