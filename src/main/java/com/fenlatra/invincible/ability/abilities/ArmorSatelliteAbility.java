/*
 * Lets a Robot player pick an armour to send up to the satellite or call back down. After the
 * character check, the armours the orbit order can reach are gathered. An empty list gives a
 * status message; otherwise the list is sent to the client with the SATELLITE purpose. Nothing
 * moves here and no cooldown is applied.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorOrbit;
import com.fenlatra.invincible.robot.ArmorRecord;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * ORBITAL BAY — sends built armours up to the player's satellite and
 * calls them back down.
 *
 * Opens the wheel rather than guessing, like escort: which armour an
 * orbit order moves is the player's call.
 */
public class ArmorSatelliteAbility extends Ability {

    /**
     * Zero, and execute never calls applyCooldown.
     */
    private static final int COOLDOWN_TICKS = 0;

    public ArmorSatelliteAbility() {
        super(loadData("armor_satellite", new AbilityData(
                "armor_satellite", "Orbital Bay",
                "Send an armour up to your satellite, or call one back down",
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
        // Non-Robot players get the shared wrong-character message before any armour list is
        // built.
        if (data.characterType() != CharacterType.ROBOT) {
            player.displayClientMessage(Component.translatable("message.invincible.armor.wrong_character"), true);
            return;
        }
        // Armours the satellite order can reach.
        java.util.List<ArmorRecord> options = ArmorOrbit.reachable(player);
        // The message names the satellite case, so the player can tell it apart from an empty
        // escort or recall list.
        if (options.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.armor_satellite.nothing"), true);
            return;
        }
        // Up and down orders share this single purpose; this method does not decide the direction.
        com.fenlatra.invincible.network.ModNetwork.sendArmorSelect(player,
                com.fenlatra.invincible.network.OpenArmorSelectPacket.Purpose.SATELLITE, options);
    }
}
