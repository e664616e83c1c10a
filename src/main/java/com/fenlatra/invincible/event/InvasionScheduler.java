/*
 * Runs once per server tick after the tick's own work, in three independent stages. First, it asks
 * InvasionSystem for a roll once the stored invasion tick is due, then advances FlaxanWaveManager.
 * Second, it moves players through open portals with a two-step timer: touching a portal schedules
 * a teleport 20 ticks later and stamps a 60-tick cooldown. Later ticks carry out the teleport once
 * it is due. Every schedule, cooldown and return position lives in the Overworld's world data and
 * is measured against Overworld game time, even for players inside Flaxan. Third, it accumulates
 * dilated Flaxan time and posts FlaxanTickEvent. Each player and each stage has its own try block,
 * so one failure does not stop the rest.
 */
package com.fenlatra.invincible.event;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.FlaxanDimension;
import com.fenlatra.invincible.dimension.FlaxanPortalBlock;
import com.fenlatra.invincible.dimension.FlaxanTeleporter;
import com.fenlatra.invincible.event.events.FlaxanTickEvent;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class InvasionScheduler {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        try {
            MinecraftServer server = event.getServer();
            ServerLevel overworld = server.overworld();
            // This single clock is used for every schedule and cooldown comparison below,
            // including those for players in the Flaxan dimension.
            long currentTick = overworld.getGameTime();

            // 1. Inter-dimensional random invasion logic (Overworld main level)
            InvincibleWorldData data = InvincibleWorldData.get(overworld);

            // Once the due tick is reached this runs every tick until tryTriggerInvasion stores a
            // later one, which it does on a failed roll, with no players online, and after a
            // successful trigger.
            if (InvincibleConfig.FLAXAN_INVASIONS_ENABLED.get()) {
                if (currentTick >= data.getNextInvasionTick()) {
                    InvasionSystem.tryTriggerInvasion(server, data);
                }
            }

            // Execute Flaxan Waves if an invasion is active
            FlaxanWaveManager.tick(server);

            // 2. Flaxan Portal Teleportation Logic
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            // Overworld portals are read once, before the loop, so a portal opened by this tick's
            // invasion roll is already included.
            List<BlockPos> openPortals = data.getOpenPortals();

            for (ServerPlayer player : players) {
                try {
                    // Forced return for players in the Flaxan dimension
                    if (player.level().dimension().equals(FlaxanDimension.FLAXAN)) {
                        ServerLevel flaxanLevel = (ServerLevel) player.level();
                        // Portal positions on the Flaxan side come from the Flaxan level's own
                        // world data, while the timers and cooldowns below still use the Overworld
                        // data.
                        InvincibleWorldData flaxanData = InvincibleWorldData.get(flaxanLevel);

                        boolean nearPortal = false;
                        for (BlockPos pp : flaxanData.getOpenPortals()) {
                            if (FlaxanPortalBlock.portalAabb(pp).intersects(player.getBoundingBox())) {
                                nearPortal = true;
                                break;
                            }
                        }

                        // Touching a portal at tick 1000 schedules the return for 1020 and stamps
                        // the cooldown at 1060. While the cooldown check reports true, standing in
                        // the portal does not reschedule the teleport.
                        if (nearPortal && !data.isPlayerInPortalCooldown(player.getUUID(), currentTick)) {
                            data.scheduleReturnTeleport(player.getUUID(), currentTick + 20);
                            data.setPortalCooldown(player.getUUID(), currentTick + 60);
                        }

                        // This check does not depend on still touching the portal, so a player who
                        // steps out after scheduling is still returned.
                        if (data.shouldReturnTeleportPlayer(player.getUUID(), currentTick)) {
                            BlockPos returnPos = data.getOverworldReturnPosition(player.getUUID());
                            player.changeDimension(FlaxanTeleporter.buildTransitionToOverworld(player, overworld, returnPos));
                            // Both the schedule and the stored position are cleared, so the
                            // teleport cannot repeat on the next tick.
                            data.clearScheduledReturnTeleport(player.getUUID());
                            data.removeOverworldReturnPosition(player.getUUID());
                        }
                        // A player in Flaxan never reaches the Overworld entry logic below.
                        continue;
                    }

                    // Standard player checking Overworld to enter Flaxan
                    if (!player.level().dimension().equals(overworld.dimension())) {
                        // Players in any dimension other than the Overworld and Flaxan are
                        // ignored.
                        continue;
                    }

                    for (BlockPos portalPos : openPortals) {
                        if (FlaxanPortalBlock.portalAabb(portalPos).intersects(player.getBoundingBox())) {
                            if (!data.isPlayerInPortalCooldown(player.getUUID(), currentTick)) {
                                // The position is taken before teleporting, so the return trip
                                // lands where the player entered.
                                data.setOverworldReturnPosition(player.getUUID(), player.blockPosition());
                                data.schedulePortalTeleport(player.getUUID(), currentTick + 20);
                                data.setPortalCooldown(player.getUUID(), currentTick + 60);
                            }
                            // The loop stops at the first portal touched, even during cooldown, so
                            // overlapping portals cannot schedule twice.
                            break;
                        }
                    }

                    // Teleportation to flaxan dimension if timer has elapsed
                    if (data.shouldTeleportPlayer(player.getUUID(), currentTick)) {
                        // Null-check so a missing dimension doesn't crash the server
                        ServerLevel flaxan = server.getLevel(FlaxanDimension.FLAXAN);
                        // changeDimension is only called when the level exists.
                        if (flaxan != null) {
                            player.changeDimension(FlaxanTeleporter.buildTransitionToFlaxan(player, flaxan));
                        } else {
                            LOGGER.warn("Flaxan dimension not found — skipping teleport for player {}", player.getName().getString());
                        }
                        // The schedule is cleared even when the dimension is missing, so the
                        // teleport is dropped rather than retried every tick.
                        data.clearScheduledTeleport(player.getUUID());
                    }
                } catch (Exception e) {
                    LOGGER.error("Error handling portal for player {}", player.getName().getString(), e);
                }
            }

            // 3. Flaxan Time Dilation Logic
            try {
                // This stage is skipped entirely when the Flaxan level is not loaded.
                ServerLevel flaxanLevel = server.getLevel(FlaxanDimension.FLAXAN);
                if (flaxanLevel != null) {
                    // Filter players currently inside Flaxan
                    List<ServerPlayer> flaxanPlayers = server.getPlayerList().getPlayers().stream()
                            .filter(p -> p.level().dimension().equals(FlaxanDimension.FLAXAN))
                            .toList();

                    // The home portal is only ensured while someone is actually inside Flaxan.
                    if (!flaxanPlayers.isEmpty()) {
                        // Generate return portal in Flaxan if missing
                        FlaxanTeleporter.ensureHomePortal(flaxanLevel);
                    }

                    // Accumulate time speed factor
                    data.addFlaxanTicks(InvincibleConfig.FLAXAN_TICK_MULTIPLIER.get());

                    // Trigger custom tick once the accumulator reaches 20
                    long interval = 20L;
                    // The multiplier is added every tick whether or not anyone is in Flaxan. The
                    // event is posted at most once per tick, however far past 20 the accumulator
                    // has gone.
                    if (data.getFlaxanTickAccumulator() >= interval) {
                        data.resetFlaxanAccumulator();
                        // The player list can be empty here, and the event is still posted.
                        NeoForge.EVENT_BUS.post(new FlaxanTickEvent(server, flaxanPlayers));
                    }
                }
            } catch (Exception e) {
                // A failure in this stage is logged alone and does not undo the portal work
                // already done this tick.
                LOGGER.error("Error in Flaxan time dilation", e);
            }

        } catch (Exception e) {
            LOGGER.error("Error in InvasionScheduler.onServerTick", e);
        }
    }


}
