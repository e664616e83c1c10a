/*
 * Keeps each player's power object and level, keyed by UUID, in two static maps that setSuperPower
 * and setLevel fill and deletePlayer clears together.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.superPowers.BaseSuperPower;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SuperPowerData {
    private static final Map<UUID, BaseSuperPower> playersData = new HashMap<>();

    private static final Map<UUID, Integer> playersLevels = new HashMap<>();

    public static boolean hasSuperPower(UUID playerUuid) {
        // Returns false both for an unknown UUID and for one stored with a null power.
        return playersData.get(playerUuid) != null;
    }

    public static BaseSuperPower getSuperPower(UUID playerUuid) {
        return playersData.get(playerUuid);
    }

    public static void setSuperPower(BaseSuperPower newSuperPower, UUID playerUuid) {
        SuperPowerData.playersData.put(playerUuid, newSuperPower);
    }

    public static int getLevel(UUID playerUuid) {
        // A level must already have been set for the UUID, because the stored Integer is unboxed
        // to int.
        return SuperPowerData.playersLevels.get(playerUuid);
    }

    public static void setLevel(int newPowerLevel, UUID playerUuid) {
        SuperPowerData.playersLevels.put(playerUuid, newPowerLevel);
    }

    public static void deletePlayer(UUID playerUUID) {
        SuperPowerData.playersData.remove(playerUUID);
        SuperPowerData.playersLevels.remove(playerUUID);
    }
}
