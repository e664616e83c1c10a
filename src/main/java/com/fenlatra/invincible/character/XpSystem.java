/*
 * Turns awarded experience into levels and skill points for a player's character. awardXp adds the
 * amount to the stored XP, and checkLevelUp spends that total on as many levels as it covers. The
 * result is written back to the player's data and sent to the client, and milestone advancements
 * follow only when the level rose.
 */
package com.fenlatra.invincible.character;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Code-driven XP awards.
 */
public class XpSystem {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Adds {@code amount} XP to the player. Handles level-ups and syncs to client.
     */
    public static void awardXp(ServerPlayer player, int amount) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Players without a character type earn nothing, and nothing is written or synced.
        if (data.characterType() == null) return;

        // The raw sum is passed on, and checkLevelUp subtracts each level's cost from it, so the
        // stored value is XP toward the next level.
        int newXp = data.xp() + amount;
        LOGGER.debug("Player {} gained {} XP (total before level check: {})", player.getName().getString(), amount, newXp);

        PlayerDataComponent updated = checkLevelUp(player, newXp, data);
        // Stored before the sync, so the client receives the record the server now holds.
        player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), player);
        // Compared with the record read before the award, so an award that gains no level grants
        // nothing.
        if (updated.level() > data.level()) {
            grantLevelAdvancements(player, updated.level());
        }
    }

    /**
     * Requests every milestone at or below the level, not just the one crossed: a jump from 4 to
     * 12 requests both 5 and 10.
     */
    private static void grantLevelAdvancements(ServerPlayer player, int level) {
        if (level >= 5)   com.fenlatra.invincible.advancement.ModAdvancements.grant(player, "level/level_5");
        if (level >= 10)  com.fenlatra.invincible.advancement.ModAdvancements.grant(player, "level/level_10");
        if (level >= 25)  com.fenlatra.invincible.advancement.ModAdvancements.grant(player, "level/level_25");
        if (level >= 50)  com.fenlatra.invincible.advancement.ModAdvancements.grant(player, "level/level_50");
        if (level >= 100) com.fenlatra.invincible.advancement.ModAdvancements.grant(player, "level/level_100");
    }

    /**
     * With a base threshold of 100, level 1 and 250 XP, paying 100 leaves 150 at level 2; level 3
     * costs 200, so the loop stops there.
     */
    private static PlayerDataComponent checkLevelUp(ServerPlayer player, int xp, PlayerDataComponent data) {
        int level = data.level();
        int baseThreshold = InvincibleConfig.xpBaseThreshold();
        int skillPointsPerLevel = InvincibleConfig.skillPointsPerLevel();

        // Each level costs level * baseThreshold XP
        while (xp >= baseThreshold * level) {
            xp -= baseThreshold * level;
            level++;
            LOGGER.info("Player {} leveled up to level {}!", player.getName().getString(), level);
        }

        // Pays the per-level points once for each level gained in this award.
        if (level > data.level()) {
            int levelsGained = level - data.level();
            int newSkillPoints = data.skillPoints() + skillPointsPerLevel * levelsGained;
            return new PlayerDataComponent(
                    data.characterType(), xp, level, newSkillPoints,
                    data.force(), data.durabilite(), data.regeneration(), data.puissance(),
                    data.flyingSpeed(),
                    data.assignedAbilityIds(), data.cooldowns(),
                    data.stamina(), data.flying(), data.transformedTicks(),
                    data.endurance(), data.legacyVitesse());
        } else {
            // Only the XP field changes here.
            return new PlayerDataComponent(
                    data.characterType(), xp, data.level(), data.skillPoints(),
                    data.force(), data.durabilite(), data.regeneration(), data.puissance(),
                    data.flyingSpeed(),
                    data.assignedAbilityIds(), data.cooldowns(),
                    data.stamina(), data.flying(), data.transformedTicks(),
                    data.endurance(), data.legacyVitesse());
        }
    }
}
