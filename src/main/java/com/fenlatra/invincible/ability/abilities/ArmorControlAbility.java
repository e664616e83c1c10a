/*
 * Opens the armour wheel for a Robot player who wants to pilot an armour. The press is refused
 * with a status message when the character is not a Robot, or when nothing can be piloted and the
 * player is not piloting already. Otherwise the pilotable list is sent to the client with the
 * PILOT purpose. This method sets no cooldown.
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
import com.fenlatra.invincible.robot.ArmorPiloting;
import com.fenlatra.invincible.robot.ArmorRecord;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * ARMOR CONTROL — the Robot's hotkey for piloting. One press opens the
 * armour wheel with the armours the player can take control of.
 *
 * Which armour a press targets is a player choice made on the wheel.
 */
public class ArmorControlAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Zero, and execute never calls applyCooldown.
     */
    private static final int COOLDOWN_TICKS = 0;

    public ArmorControlAbility() {
        super(loadData("armor_control", new AbilityData(
                "armor_control", "Armor Control",
                "Open the armour wheel: take control of one, step to another, or come home",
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
        // The ability list already names ROBOT, but the character is checked again at run time,
        // with its own message.
        if (data.characterType() != CharacterType.ROBOT) {
            player.displayClientMessage(Component.translatable("message.invincible.armor.wrong_character"), true);
            return;
        }

        // Read before the empty check, because being in an armour already is enough to open the
        // wheel.
        boolean piloting = ArmorPiloting.isPiloting(player);
        List<ArmorRecord> options = ArmorPiloting.pilotable(player);
        // Refused only when both hold: no armour to enter and none being piloted.
        if (options.isEmpty() && !piloting) {
            player.displayClientMessage(Component.translatable(
                    "message.invincible.armor_control.nothing_to_pilot"), true);
            return;
        }

        LOGGER.debug("{} opened the armour wheel ({} pilotable, piloting={})",
                player.getName().getString(), options.size(), piloting);
        // While piloting, the wheel opens even when nothing else can be entered.
        ModNetwork.sendArmorSelect(player, OpenArmorSelectPacket.Purpose.PILOT, options);
    }
}
