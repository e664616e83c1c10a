/*
 * Lets a Robot player pick one of their armours to detonate. After the character check, the list
 * of armours that can be detonated is gathered. An empty list gives a status message; otherwise
 * the list goes to the client with the SELF_DESTRUCT purpose. No detonation and no cooldown happen
 * in this method.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorRecord;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * SELF-DESTRUCT — detonate one of your armours, with a charge you set.
 *
 * Opens the armour wheel like every other "which armour" ability, so
 * the player picks which one to blow.
 */
public class ArmorSelfDestructAbility extends Ability {

    /**
     * Zero, and execute never calls applyCooldown.
     */
    private static final int COOLDOWN_TICKS = 0;

    public ArmorSelfDestructAbility() {
        super(loadData("armor_self_destruct", new AbilityData(
                "armor_self_destruct", "Self-Destruct",
                "Detonate one of your armours, with a charge you set",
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
        // Same guard and message key as the other armour abilities.
        if (data.characterType() != CharacterType.ROBOT) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.armor.wrong_character"), true);
            return;
        }
        // This candidate list comes from the self-destruct code, not from the recall or orbit
        // lists, so it can differ from them.
        java.util.List<ArmorRecord> options =
                com.fenlatra.invincible.robot.ArmorSelfDestruct.reachable(player);
        // An empty list ends the press here, and the wheel stays closed.
        if (options.isEmpty()) {
            // No armour of ours that could be detonated.
            player.displayClientMessage(
                    Component.translatable("message.invincible.armor_self_destruct.nothing"), true);
            return;
        }
        // Only the candidates are sent; the charge and the target are both set after this method
        // returns.
        com.fenlatra.invincible.network.ModNetwork.sendArmorSelect(player,
                com.fenlatra.invincible.network.OpenArmorSelectPacket.Purpose.SELF_DESTRUCT,
                options);
    }
}
