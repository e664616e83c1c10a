package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PassiveSystem;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.event.events.CharacterSelectedEvent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Turns a HUMAN player into a Tech Jacket: switches the character type, gives
 * the suit a full charge and syncs stats, suit state and learned forms to the
 * client.
 */
public final class SuitBonding {

    private static final Logger LOGGER = LogUtils.getLogger();

    private SuitBonding() {}

    /**
     * Attempt the bonding. Returns {@code true} only if it actually happened;
     * a player who is already a Tech Jacket or isn't a HUMAN is refused.
     */
    public static boolean bond(ServerPlayer player) {
        // The type checks run in this order so a Tech Jacket gets the "already" message rather
        // than "not human".
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() == CharacterType.TECH_JACKET) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.bonding.already"), false);
            return false;
        }
        if (data.characterType() != CharacterType.HUMAN) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.bonding.not_human"), false);
            return false;
        }

        // Character first — everything else reads it.
        PlayerDataComponent bonded = data.withCharacterType(CharacterType.TECH_JACKET);
        // The new data is stored before anything else, because the suit, passives and event
        // listeners that follow read the character type from it.
        player.setData(ModDataComponents.PLAYER_DATA.get(), bonded);

        // Fresh suit, fully charged.
        SuitAccess.set(player, SuitState.EMPTY
                .withEnergy(SuitAccess.energyCap(player)));

        // The passive bonuses are recalculated for the new character on their next pass.
        PassiveSystem.markDirty(player.getUUID());
        NeoForge.EVENT_BUS.post(new CharacterSelectedEvent(player,
                CharacterType.TECH_JACKET));

        // The packet carries the bonded copy, so the client sees the same character type the
        // server just stored.
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(bonded), player);
        ModNetwork.sendSuitState(player);
        ModNetwork.sendLearnedForms(player);
        announce(player);
        LOGGER.info("Player {} bonded with the Tech Jacket",
                player.getName().getString());
        return true;
    }

    /** Tells the player the bonding is spent. */
    public static void refuseSpent(ServerPlayer player) {
        player.displayClientMessage(
                Component.translatable("message.invincible.bonding.spent"), false);
    }

    private static void announce(ServerPlayer player) {
        player.displayClientMessage(
                Component.translatable("message.invincible.bonding.done"), false);
        // A null player argument plays the sound to everyone nearby, the bonded player included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE.value(), SoundSource.PLAYERS,
                1.0F, 0.7F);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8F, 1.3F);
    }
}
