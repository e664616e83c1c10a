/*
 * Offers a Robot player the armours that can be ordered to escort. The character is checked first,
 * then the same callable list used for recall is gathered. An empty list gives a status message;
 * otherwise the list goes to the client with the ESCORT purpose. No escort starts here, and no
 * cooldown is applied.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.OpenArmorSelectPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorApproach;
import com.fenlatra.invincible.robot.ArmorRecord;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * ESCORT — order an armour to walk with you and fight what comes
 * at you.
 *
 * Opens the armour wheel rather than guessing one: which armour
 * escorts is the player's pick.
 */
public class ArmorEscortAbility extends Ability {

    /**
     * Zero, and execute never calls applyCooldown.
     */
    private static final int COOLDOWN_TICKS = 0;

    public ArmorEscortAbility() {
        super(loadData("armor_escort", new AbilityData(
                "armor_escort", "Escort",
                "Send an armour to walk with you and fight what comes at you",
                COOLDOWN_TICKS, List.of("ROBOT")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.DRONE_COMMAND;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);
        // A player who is not a Robot gets the shared wrong-character message and nothing else.
        if (data.characterType() != CharacterType.ROBOT) {
            player.displayClientMessage(Component.translatable("message.invincible.armor.wrong_character"), true);
            return;
        }

        // Same candidate list as recall.
        java.util.List<ArmorRecord> options = ArmorApproach.callable(player, level);
        // With no callable armour the wheel is not opened at all, so the client never sees an
        // empty wheel.
        if (options.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.armor_escort.nothing"), true);
            return;
        }
        // Only the candidate list and purpose are sent; the chosen armour is not acted on in this
        // method.
        ModNetwork.sendArmorSelect(player, OpenArmorSelectPacket.Purpose.ESCORT, options);
    }
}
