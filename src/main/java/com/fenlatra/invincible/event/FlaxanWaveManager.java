/*
 * Runs the Overworld invasion as a sequence of waves kept in static, shared state, so there is one
 * invasion at a time. startInvasion records the portal and level, fixes the wave limit from
 * difficulty and starts wave 1. Each wave fills a spawn queue that tick drains five entries per
 * second, tracking spawned UUIDs until all are dead or unloaded; it then posts a wave-completed
 * event and starts the next wave. Once the wave counter passes the limit, endInvasion posts the
 * end event, removes the portal block and its record, and clears state. tick must be called every
 * server tick for any of this to advance.
 */
package com.fenlatra.invincible.event;

import com.fenlatra.invincible.entity.FlaxanCommanderEntity;
import com.fenlatra.invincible.entity.FlaxanSoldierEntity;
import com.fenlatra.invincible.event.events.InvasionEndEvent;
import com.fenlatra.invincible.event.events.WaveCompletedEvent;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

public class FlaxanWaveManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static boolean active = false;
    private static int currentWave = 0;
    /**
     * Only a default; startInvasion overwrites it from the difficulty before the first wave runs.
     */
    private static int maxWaves = 5;
    private static BlockPos portalPos = BlockPos.ZERO;
    /**
     * Null whenever no invasion runs, which is what makes tick return at once.
     */
    private static ServerLevel invasionLevel = null;

    // Pending spawns for the current wave
    private static final Queue<SpawnEntry> spawnQueue = new LinkedList<>();
    // UUIDs of mobs alive for the current wave
    private static final Set<UUID> aliveMobs = new HashSet<>();
    /**
     * Ticks since the current wave started. It paces spawn batches every 20 ticks and holds back
     * wave completion until it passes 40.
     */
    private static int spawnTimer = 0;

    /** True while a Flaxan invasion is in progress. */
    public static boolean isActive() { return active; }
    /** The 1-indexed wave the invasion is currently on (0 when inactive). */
    public static int getCurrentWave() { return currentWave; }
    /**
     * The trigger portal's position for the active invasion, or {@link BlockPos#ZERO}
     * when none has been started.
     */
    public static BlockPos getPortalPos() { return portalPos; }

    /**
     * One queued spawn: a commander when true, otherwise a soldier.
     */
    private record SpawnEntry(boolean isCommander) {}

    /**
     * Start an invasion at the given portal. Only honoured in
     * {@link Level#OVERWORLD}.
     *
     * <p>The {@code portalPos} argument is the trigger portal's position,
     * so the {@link InvincibleWorldData#removeOpenPortal(BlockPos)} call
     * inside {@link #endInvasion(ServerLevel)} can close exactly the
     * portal that opened the invasion.
     */
    public static void startInvasion(ServerLevel level, BlockPos pos) {
        // A refused call returns before touching any field, so a running invasion is left as it
        // was.
        if (!level.dimension().equals(Level.OVERWORLD)) {
            LOGGER.warn("Refused a Flaxan invasion in {}: they invade the Overworld", level.dimension().location());
            return;
        }
        active = true;
        currentWave = 0;
        portalPos = pos;
        invasionLevel = level;

        // Difficulty is sampled once here for the wave limit. startNextWave re-samples it for mob
        // counts, so a day threshold crossed mid-invasion changes the counts but not the limit.
        DifficultyScaler.InvasionDifficulty diff = DifficultyScaler.getDifficulty(level);
        maxWaves = DifficultyScaler.getMaxWaves(diff);

        startNextWave(level);
    }

    private static void startNextWave(ServerLevel level) {
        // The counter is incremented before the check. With a limit of 3, waves 1 to 3 run, and
        // the fourth call ends the invasion instead.
        currentWave++;
        if (currentWave > maxWaves) {
            endInvasion(level);
            return;
        }

        DifficultyScaler.InvasionDifficulty diff = DifficultyScaler.getDifficulty(level);
        int mobCount = DifficultyScaler.getMobCountForWave(currentWave, diff);

        // Both collections are emptied, so mobs left from an earlier wave are no longer tracked
        // and cannot hold up this wave's completion.
        spawnQueue.clear();
        aliveMobs.clear();

        for (int i = 0; i < mobCount; i++) {
            spawnQueue.add(new SpawnEntry(false));
        }

        // On hard, every wave from the third on includes a commander
        if (diff == DifficultyScaler.InvasionDifficulty.HARD && currentWave >= 3) {
            // The commander is queued after all soldiers, so it spawns in the last batch. Hard
            // wave 3 queues 17 soldiers plus the commander, which spawn in batches of 5, 5, 5 and
            // 3.
            spawnQueue.add(new SpawnEntry(true));
        }

        // Restarting at zero puts the first batch 20 ticks into the wave.
        spawnTimer = 0;

        // Broadcast every wave start to every player in the Overworld.
        Component msg = Component.translatable(
                "message.invincible.invasion.wave", currentWave, maxWaves);
        InvasionBroadcast.announce(level.getServer(), msg);

        LOGGER.info("Flaxan invasion wave {}/{} started with {} mobs", currentWave, maxWaves, mobCount);
    }

    /** Called every server tick. */
    public static void tick(MinecraftServer server) {
        // Guards both flags, since endInvasion and reset clear them together.
        if (!active || invasionLevel == null) return;

        try {
            spawnTimer++;

            // Spawn up to 5 mobs every 20 ticks (1 s)
            if (!spawnQueue.isEmpty() && spawnTimer % 20 == 0) {
                // Batches are capped at five, so a large wave spreads over several seconds.
                int toSpawn = Math.min(5, spawnQueue.size());
                for (int i = 0; i < toSpawn; i++) {
                    SpawnEntry entry = spawnQueue.poll();
                    if (entry == null) break;
                    spawnMob(invasionLevel, entry.isCommander());
                }
            }

            // Purge UUIDs of dead or unloaded mobs
            aliveMobs.removeIf(uuid -> {
                Entity e = invasionLevel.getEntity(uuid);
                // An unloaded mob makes getEntity return null, so it counts as defeated just like
                // a dead one.
                return e == null || !e.isAlive();
            });

            // Wave complete?
            if (spawnQueue.isEmpty() && aliveMobs.isEmpty() && spawnTimer > 40) {
                // Because spawnTimer must exceed 40, a wave ends no sooner than 41 ticks after it
                // starts, even if every spawn failed or all mobs died at once.
                NeoForge.EVENT_BUS.post(new WaveCompletedEvent(currentWave, invasionLevel));

                Component msg = Component.translatable(
                        "message.invincible.invasion.wave_cleared", currentWave);
                InvasionBroadcast.announce(server, msg);

                // This may end the whole invasion if the just-cleared wave was the last one.
                startNextWave(invasionLevel);
            }
        } catch (Exception e) {
            // Errors are only logged; state stays as it was, so the same steps run again on the
            // next tick.
            LOGGER.error("Error in FlaxanWaveManager.tick", e);
        }
    }

    private static void spawnMob(ServerLevel level, boolean commander) {
        try {
            // (nextDouble - 0.5) * 10 lies in [-5, 5), and the int casts below truncate toward
            // zero, giving whole-block offsets from -5 to 4 around the portal.
            double offsetX = (level.random.nextDouble() - 0.5) * 10;
            double offsetZ = (level.random.nextDouble() - 0.5) * 10;
            BlockPos spawnPos = portalPos.offset((int) offsetX, 0, (int) offsetZ);
            // Moves the point up or down to the top of the surface heightmap at that column.
            spawnPos = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, spawnPos);

            if (commander) {
                // When create returns null the entry is dropped, so the wave is simply smaller and
                // the mob is never tracked.
                FlaxanCommanderEntity entity = ModEntities.FLAXAN_COMMANDER.get().create(level);
                if (entity != null) {
                    // The +0.5 centres the mob on the block, and the yaw is random in [0, 360).
                    entity.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
                    level.addFreshEntity(entity);
                    aliveMobs.add(entity.getUUID());
                }
            } else {
                FlaxanSoldierEntity entity = ModEntities.FLAXAN_SOLDIER.get().create(level);
                if (entity != null) {
                    entity.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
                    level.addFreshEntity(entity);
                    aliveMobs.add(entity.getUUID());
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error spawning Flaxan mob", e);
        }
    }

    private static void endInvasion(ServerLevel level) {
        // The event is posted while the invasion fields are still set, before the portal is closed
        // and state is cleared.
        NeoForge.EVENT_BUS.post(new InvasionEndEvent(portalPos, maxWaves, level));

        // Close the portal
        closePortal(level, portalPos);

        // Broadcast the conclusion to every Overworld player.
        Component msg = Component.translatable(
                "message.invincible.invasion.over");
        InvasionBroadcast.announce(level.getServer(), msg);

        // portalPos and maxWaves are kept, so getPortalPos still reports the last portal after the
        // invasion ends.
        active = false;
        currentWave = 0;
        spawnQueue.clear();
        aliveMobs.clear();
        invasionLevel = null;
        LOGGER.info("Flaxan invasion ended");
    }

    private static void closePortal(ServerLevel level, BlockPos pos) {
        try {
            // The block is removed only if it is still a Flaxan portal. The open-portal record is
            // removed either way.
            if (level.getBlockState(pos).is(ModBlocks.FLAXAN_PORTAL.get())) {
                level.removeBlock(pos, false);
            }
            InvincibleWorldData.get(level).removeOpenPortal(pos);
        } catch (Exception e) {
            LOGGER.error("Error closing the invasion portal at {}", pos, e);
        }
    }

    /** Clears all invasion state. */
    public static void reset() {
        // Unlike endInvasion, this posts no event, broadcasts nothing and leaves the portal block
        // and its world-data record in place.
        active = false;
        currentWave = 0;
        spawnQueue.clear();
        aliveMobs.clear();
        invasionLevel = null;
    }
}
