package com.fenlatra.invincible.event;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.FlaxanPortalBlock;
import com.fenlatra.invincible.event.events.InvasionStartEvent;
import com.fenlatra.invincible.registry.ModBlocks;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Drives the Flaxan invasion lifecycle. Triggered from
 * {@link InvasionScheduler} when invasions are enabled and the current
 * Overworld game-tick reaches the stored {@code nextInvasionTick}. On a
 * successful roll, places a real {@link FlaxanPortalBlock} at a random
 * surface position near a random player and starts the wave progression via
 * {@link FlaxanWaveManager}.
 *
 * <p>Note: this is an "open portals in the Overworld" mechanic, not a
 * scheduled "teleport all players" event — every online player has
 * the same probability of being targeted, with the spawn point
 * offset up to ±32 blocks on each axis around the sampled player.
 */
public class InvasionSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void tryTriggerInvasion(MinecraftServer server, InvincibleWorldData data) {
        try {
            ServerLevel overworld = server.overworld();
            long currentTick = overworld.getGameTime();

            double base = InvincibleConfig.INVASION_PROBABILITY.get();
            // Probability scales linearly with the level's day time and is
            // clamped at the configured maximum.
            long worldAge = overworld.getDayTime();
            // One day of 24000 ticks adds one times the base probability; after 10 days the factor
            // is 11 before the cap.
            double ticksPerDay = 24000.0;
            double zoneMultiplier = 1.0;

            double prob = base * (1.0 + (worldAge / ticksPerDay)) * zoneMultiplier;
            prob = Math.min(prob, InvincibleConfig.INVASION_PROBABILITY_MAX.get());

            double roll = Math.random();
            // A roll equal to prob still triggers; prob of zero triggers only when random returns
            // exactly 0.
            if (roll > prob) {
                // Reschedule a new check 400 ticks (~20 s) from now.
                data.setNextInvasionTick(currentTick + 400);
                return;
            }

            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (players.isEmpty()) {
                data.setNextInvasionTick(currentTick + 400);
                return;
            }

            // random is below 1, so the index stays within 0 to size minus 1.
            ServerPlayer target = players.get((int) (Math.random() * players.size()));

            // Place the portal at a random position near the target player,
            // on top of the WORLD_SURFACE heightmap.
            int px = (int) target.getX() + (int) ((Math.random() - 0.5) * 64);
            int pz = (int) target.getZ() + (int) ((Math.random() - 0.5) * 64);
            int py = overworld.getHeight(
                    Heightmap.Types.WORLD_SURFACE,
                    px, pz);
            // getHeight returns the first free block above the surface, so the portal sits on top
            // rather than replacing ground.
            BlockPos portalPos = new BlockPos(px, py, pz);

            overworld.setBlockAndUpdate(portalPos,
                    ModBlocks.FLAXAN_PORTAL.get().defaultBlockState());
            data.addOpenPortal(portalPos);

            // The portal and record are created before the wave start, which may refuse the
            // invasion without removing them.
            NeoForge.EVENT_BUS.post(new InvasionStartEvent(portalPos, 1, overworld));

            // Start the wave system at this portal — the portal position is
            // forwarded so the InvasionEndEvent / closePortal path knows
            // exactly which portal block to remove on wave-end.
            FlaxanWaveManager.startInvasion(overworld, portalPos);

            // Schedule the next invasion at least the configured interval
            // away, and never sooner than 12000 ticks.
            int configuredMinInterval = InvincibleConfig.INVASION_MIN_INTERVAL_TICKS.get();
            // 12000 ticks is half a Minecraft day; smaller configured values are raised to it.
            long nextTick = currentTick + Math.max(12000, configuredMinInterval);
            data.setNextInvasionTick(nextTick);

            LOGGER.info("Flaxan invasion triggered at {}", portalPos);

            Component msg = Component.translatable(
                    "message.invincible.invasion.begins");
            InvasionBroadcast.announce(server, msg);

        } catch (Exception e) {
            LOGGER.error("Error triggering Flaxan invasion", e);
        }
    }
}
