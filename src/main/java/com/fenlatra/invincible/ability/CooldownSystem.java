/*
 * Counts every player's ability cooldowns down by one per server player tick, working against
 * Ability.applyCooldown, which sets an id's value to its cooldownTicks. The data component is
 * immutable, so each tick copies the map, decrements the positive entries and stores a new
 * component. The client is resynced only on a tick where some entry reaches zero.
 */
package com.fenlatra.invincible.ability;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Decrements all ability cooldowns by 1 per server tick for every server-side player.
 *
 * The inner map iteration only runs when the PlayerDataComponent has non-empty cooldowns.
 */
public class CooldownSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        try {
            // Client-side tick events are ignored so that only the server copy of the player data
            // changes.
            if (event.getEntity().level().isClientSide()) return;
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            tickCooldowns(player);
        } catch (Exception e) {
            // A failure is logged with the player's name rather than propagating out of the event
            // handler.
            LOGGER.error("Failed to tick cooldowns for player {}", event.getEntity().getName().getString(), e);
        }
    }

    private static void tickCooldowns(ServerPlayer player) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.cooldowns().isEmpty()) return;

        Map<String, Integer> updated = new HashMap<>(data.cooldowns());
        boolean anyReachedZero = false;

        for (Map.Entry<String, Integer> entry : updated.entrySet()) {
            // Entries that reach zero stay in the map at zero rather than being removed. For
            // example, a 3-tick cooldown goes 3, 2, 1, 0 and sends one sync, on the tick it hits
            // 0.
            if (entry.getValue() > 0) {
                int newVal = entry.getValue() - 1;
                entry.setValue(newVal);
                if (newVal == 0) anyReachedZero = true;
            }
        }

        // Write back (component is immutable — must replace)
        PlayerDataComponent newData = data.withCooldowns(Collections.unmodifiableMap(updated));
        player.setData(ModDataComponents.PLAYER_DATA.get(), newData);

        // Sync to client when any cooldown just expired
        if (anyReachedZero) {
            ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(newData), player);
        }
    }
}
