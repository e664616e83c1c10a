package com.fenlatra.invincible.event;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.XpSystem;
import com.fenlatra.invincible.event.events.FlaxanTickEvent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.slf4j.Logger;

/**
 * Flaxan Time Dilation.
 *
 * <p>Listens to the custom {@link FlaxanTickEvent} posted for the players
 * inside the Flaxan dimension. The time-dilation accumulator is owned by
 * {@link InvasionScheduler}; this listener handles the gameplay rewards
 * tied to that dilation.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class FlaxanProgressSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Counter for throttling network syncs. */
    private static int flaxanTickCount = 0;

    @SubscribeEvent
    public static void onFlaxanTick(FlaxanTickEvent event) {
        // Outer catch keeps one failing tick from propagating into the event bus; the per-player
        // catch below isolates each player.
        try {
            // Static and never reset, so the sync cadence continues across invasions and
            // server-wide, not per player.
            flaxanTickCount++;
            // Sync stats to client every 5 Flaxan ticks
            boolean shouldSync = flaxanTickCount % 5 == 0;

            for (ServerPlayer player : event.getFlaxanPlayers()) {
                try {
                    // 1. Passive XP inside Flaxan very slowly builds Level
                    XpSystem.awardXp(player, 2);

                    // Read after the XP award, which stores its own change; every change below is
                    // built on this snapshot and written back in a single setData call.
                    PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

                    // 2. Tick down active cooldowns once per Flaxan tick
                    Map<String, Integer> newCooldowns = new HashMap<>(data.cooldowns());
                    // Mutates the copy, not the stored map; counts already at zero stay at zero,
                    // never going negative.
                    for (Map.Entry<String, Integer> entry : newCooldowns.entrySet()) {
                        if (entry.getValue() > 0) {
                            entry.setValue(entry.getValue() - 1);
                        }
                    }

                    // 3. Regenerate Stamina
                    float staminaBoost = data.maxStamina() * 0.01f;
                    // One percent of max per Flaxan tick, so stamina refills from empty in 100
                    // Flaxan ticks; min caps it at max.
                    float newStamina = Math.min(data.maxStamina(), data.stamina() + staminaBoost);

                    // The record is replaced rather than mutated, so the cooldown map is wrapped
                    // read-only before storing.
                    PlayerDataComponent updated = data.withCooldowns(Collections.unmodifiableMap(newCooldowns))
                                                      .withStamina(newStamina);
                    player.setData(ModDataComponents.PLAYER_DATA.get(), updated);

                    // Sync to client periodically
                    if (shouldSync) {
                        // Only every fifth Flaxan tick; the client copy may lag the server by up
                        // to four ticks.
                        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), player);
                    }
                } catch (Exception e) {
                    LOGGER.error("Error processing FlaxanTick for player {}", player.getName().getString(), e);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error in FlaxanProgressSystem.onFlaxanTick", e);
        }
    }
}
