package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.common.world.chunk.TicketHelper;
import net.neoforged.neoforge.common.world.chunk.TicketSet;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

// Keeps the chunks of parked (DEPLOYED) armors loaded through a
// TicketController, which forces a chunk at the ticking tier independent of
// whether any player is near.
//
// Forced tickets persist across a restart, so a chunk can still be forced
// with no armor wanting it. A one-shot sweep on ServerStartedEvent diffs the
// wanted set against what is already claimed, claims what is missing and
// gives back anything orphaned. It covers ONLINE players' fleets only.
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorChunkTickets {

    /**
     * The ticking and non-ticking tickets persisted under OWNER are both treated as claims.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // The chunks a sweep must claim and the chunks it must give back, kept
    // apart from any NeoForge type so the rule is testable without a live
    // server. A claim already present is left alone.
    public record Reconciliation(Set<ChunkPos> toForce, Set<ChunkPos> toRelease) {
        /**
         * Defensive copies; Set.copyOf also rejects null elements.
         */
        public Reconciliation {
            toForce = Set.copyOf(toForce);
            toRelease = Set.copyOf(toRelease);
        }
    }

    /**
     * Set difference both ways. For wanted {A,B} and current {B,C}, it forces A and releases C,
     * and leaves B alone.
     */
    public static Reconciliation reconcile(Set<ChunkPos> wanted, Set<ChunkPos> current) {
        Set<ChunkPos> toForce = new HashSet<>(wanted);
        toForce.removeAll(current);
        Set<ChunkPos> toRelease = new HashSet<>(current);
        toRelease.removeAll(wanted);
        return new Reconciliation(toForce, toRelease);
    }

    // One controller, one fixed owner UUID for every claim this mod makes.
    private static final ResourceLocation CONTROLLER_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "armor_chunk_tickets");
    /**
     * A name-based UUID is the same every launch, which is what lets tickets saved in one run be
     * recognised in the next.
     */
    private static final UUID OWNER = UUID.nameUUIDFromBytes("armor_chunk_tickets".getBytes(StandardCharsets.UTF_8));

    /**
     * The controller must be registered through registerTicketController before levels load, or
     * the validator never runs.
     */
    private static final TicketController CONTROLLER = new TicketController(CONTROLLER_ID, ArmorChunkTickets::validateTickets);

    // What this mod had claimed in each dimension at startup, as read by the
    // validator during world load.
    private static final Map<ResourceKey<Level>, Set<ChunkPos>> forcedByUsAtStartup = new HashMap<>();

    private ArmorChunkTickets() {
    }

    // Claims `pos` at the ticking tier on behalf of this mod.
    public static void force(ServerLevel level, ChunkPos pos) {
        // The final true makes the ticket ticking, so entities in the chunk keep updating.
        CONTROLLER.forceChunk(level, OWNER, pos.x, pos.z, true, true);
    }

    public static void release(ServerLevel level, ChunkPos pos) {
        CONTROLLER.forceChunk(level, OWNER, pos.x, pos.z, false, true);
    }

    // Releases this mod's claim on `pos` unless a DEPLOYED record in
    // `fleetAfter` is still parked in that chunk.
    public static void releaseIfOrphaned(ServerLevel level, ArmorFleet fleetAfter, ChunkPos pos) {
        // The chunk is released only if no other DEPLOYED record is parked there, because armors
        // sharing a chunk share one claim.
        boolean stillWanted = fleetAfter.all().stream()
                .anyMatch(record -> record.state() == ArmorState.DEPLOYED
                        && record.parkedAt() != null
                        && record.parkedAt().dimension().equals(level.dimension())
                        && new ChunkPos(record.parkedAt().pos()).equals(pos));
        if (!stillWanted) {
            release(level, pos);
        }
    }

    public static void registerTicketController(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    // NeoForge calls this per level during world load with the tickets
    // persisted from before this launch; they are stashed for the startup
    // sweep.
    private static void validateTickets(ServerLevel level, TicketHelper ticketHelper) {
        Set<ChunkPos> chunks = new HashSet<>();
        TicketSet ours = ticketHelper.getEntityTickets().get(OWNER);
        if (ours != null) {
            ours.ticking().forEach(packed -> chunks.add(new ChunkPos(packed)));
            ours.nonTicking().forEach(packed -> chunks.add(new ChunkPos(packed)));
        }
        // A dimension with none of our tickets still gets an empty set, so it reconciles against
        // nothing.
        forcedByUsAtStartup.put(level.dimension(), Set.copyOf(chunks));
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Only online players are counted, so at a normal start nothing is wanted and every
        // persisted claim is released. Players who log in later reclaim their chunks in
        // onPlayerLoggedIn.
        Map<ResourceKey<Level>, Set<ChunkPos>> wantedByDimension = wantedChunksByDimension(server);
        int forced = 0;
        int released = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // A level missing from the map counts as holding no claims.
            Set<ChunkPos> current = forcedByUsAtStartup.getOrDefault(level.dimension(), Set.of());
            Reconciliation reconciliation = reconcile(wantedByDimension.getOrDefault(level.dimension(), Set.of()), current);
            for (ChunkPos pos : reconciliation.toForce()) {
                force(level, pos);
                forced++;
            }
            for (ChunkPos pos : reconciliation.toRelease()) {
                release(level, pos);
                released++;
            }
        }
        if (forced > 0 || released > 0) {
            LOGGER.info("Armor chunk startup reconciliation: forced {} chunk(s), released {} orphaned chunk(s) — online players only", forced, released);
        }
    }

    private static Map<ResourceKey<Level>, Set<ChunkPos>> wantedChunksByDimension(MinecraftServer server) {
        Map<ResourceKey<Level>, Set<ChunkPos>> wanted = new HashMap<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
            wantedChunksOf(fleet).forEach((dimension, chunks) ->
                    wanted.computeIfAbsent(dimension, key -> new HashSet<>()).addAll(chunks));
        }
        return wanted;
    }

    // Every chunk `fleet` has a DEPLOYED record parked in, grouped by
    // dimension — other states are skipped.
    static Map<ResourceKey<Level>, Set<ChunkPos>> wantedChunksOf(ArmorFleet fleet) {
        Map<ResourceKey<Level>, Set<ChunkPos>> wanted = new HashMap<>();
        for (ArmorRecord record : fleet.all()) {
            if (record.state() != ArmorState.DEPLOYED) {
                continue;
            }
            GlobalPos parkedAt = record.parkedAt();
            if (parkedAt == null) {
                continue;
            }
            wanted.computeIfAbsent(parkedAt.dimension(), key -> new HashSet<>()).add(new ChunkPos(parkedAt.pos()));
        }
        return wanted;
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Forcing here is idempotent for chunks already claimed.
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        wantedChunksOf(fleet).forEach((dimension, chunks) -> {
            ServerLevel level = server.getLevel(dimension);
            // Parked positions in a dimension that no longer exists are skipped.
            if (level == null) {
                return;
            }
            for (ChunkPos pos : chunks) {
                force(level, pos);
            }
        });
    }

}
