/*
 * Copies the super power capability from the player entity being replaced by a clone event to the
 * new entity, then tells clients about it. The old entity's capabilities are revived only for the
 * duration of the copy and invalidated again afterwards.
 */
package com.fenlatra.invincible.events.server;

import com.fenlatra.invincible.capabilities.SuperPower;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;
import com.mojang.logging.LogUtils;

import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Whenever a player dies, the player has a new copy of his entity. This event handles the data carried over.
 */
public class CapabilityCarryOverDeathHandler {
    public static void init(PlayerEvent.Clone event) {
        // The old entity's capabilities must be readable before getCapability is called on it; the
        // invalidateCaps call at the end reverses this.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(
                oldStore -> {
                    event.getEntity().getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(newStore -> {
                        // Nothing is copied or synced unless the old store holds a power, so the
                        // new entity keeps its own initial store.
                        if (oldStore.hasSuperPower()) {
                            LogUtils.getLogger().info("Copy " + oldStore.getSuperPower().name);
                            newStore.copyFrom(oldStore);
                            // Values are read from the new store after copyFrom, so clients
                            // receive exactly what was copied, keyed by the new entity's m_20148_
                            // value.
                            Network.sendToClients(new SuperPowerSync(newStore.getSuperPower().type, newStore.getLevel(), event.getEntity().m_20148_(), newStore.getSuperPower().getHeroName()));
                        }
                    });
        });
        event.getOriginal().invalidateCaps();
    }
}
