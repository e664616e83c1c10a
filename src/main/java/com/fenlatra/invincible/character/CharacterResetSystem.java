package com.fenlatra.invincible.character;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.network.SyncSkillNodesPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Fully resets a player's character state so they return to the character selection screen.
 */
public final class CharacterResetSystem {

    private CharacterResetSystem() {}

    /**
     * Resets all character-related data to defaults and opens the character selection screen.
     *
     * <p>Resets: player data, age state, skill nodes, passive state, monster girl state.
     */
    public static void fullReset(ServerPlayer player) {
        // Every component is set to EMPTY before any packet is sent, so the client only ever
        // receives the cleared state.
        player.setData(ModDataComponents.PLAYER_DATA.get(), PlayerDataComponent.EMPTY);
        player.setData(ModDataComponents.PLAYER_AGE.get(), PlayerAgeState.EMPTY);
        player.setData(ModDataComponents.SKILL_NODE_STATE.get(), SkillNodeState.EMPTY);
        player.setData(ModDataComponents.PASSIVE_STATE.get(), PlayerPassiveState.EMPTY);
        player.setData(ModDataComponents.MONSTER_GIRL_STATE.get(), MonsterGirlState.EMPTY);
        // Remove the modifiers applied by AgeSystem.
        AgeSystem.clearAgingModifiers(player);
        // Tell PassiveSystem to recompute.
        com.fenlatra.invincible.character.PassiveSystem.markDirty(player.getUUID());
        // Sync cleared state to client
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(PlayerDataComponent.EMPTY), player);
        PacketDistributor.sendToPlayer(player, new SyncSkillNodesPacket(SkillNodeState.EMPTY));
        ModNetwork.sendPassiveState(player);
        ModNetwork.sendMonsterGirlState(player);
        // The select screen is opened last, after the client already holds the cleared state.
        ModNetwork.sendOpenCharacterSelect(player);
    }
}
