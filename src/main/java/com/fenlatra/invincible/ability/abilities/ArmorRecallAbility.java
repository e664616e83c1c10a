package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.OpenArmorSelectPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorApproach;
import com.fenlatra.invincible.robot.ArmorFleet;
import com.fenlatra.invincible.robot.ArmorPiloting;
import com.fenlatra.invincible.robot.ArmorRecord;
import com.fenlatra.invincible.robot.ArmorTransitions;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * ARMOR RECALL — the hotkey for calling armour to you. Refused while
 * piloting; otherwise, in order:
 *   1. cancel an inbound armour (wave it off);
 *   2. step out if already in an armour;
 *   3. otherwise open the armour wheel to pick one to call.
 */
public class ArmorRecallAbility extends Ability {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int COOLDOWN_TICKS = 20;

    public ArmorRecallAbility() {
        super(loadData("armor_recall", new AbilityData(
                "armor_recall", "Armor Recall",
                "Call your armour to you, or step back out of it",
                COOLDOWN_TICKS, List.of("ROBOT")
        )));
    }

    @Override
    public AbilityAnimation getAnimation() {
        return AbilityAnimation.SUIT_UP;
    }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);

        // 0. Recall is refused while piloting an armour.
        if (ArmorPiloting.isPiloting(player)) {
            player.displayClientMessage(Component.translatable(
                    "message.invincible.armor_recall.while_out"), true);
            return;
        }

        // 1. Wave off an armour already on its way.
        if (ArmorApproach.isInbound(player)) {
            ArmorApproach.cancel(player);
            LOGGER.debug("{} waved their armour off", player.getName().getString());
            applyCooldown(player, data);
            return;
        }

        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());

        // 2. Already wearing an armour → step out of it.
        java.util.Optional<ArmorRecord> worn = fleet.worn();
        if (worn.isPresent()) {
            // Stepping out leaves the armour at the player's current block position.
            ArmorTransitions.open(player, level, fleet, worn.get(), player.blockPosition());
            LOGGER.debug("{} stepped out of their armour", player.getName().getString());
            applyCooldown(player, data);
            return;
        }

        // 3. Let the player pick which armour to call.
        List<ArmorRecord> callable = ArmorApproach.callable(player, level);
        // An empty list shows a message and sets no cooldown, so the key can be pressed again at
        // once.
        if (callable.isEmpty()) {
            player.displayClientMessage(Component.translatable(
                    "message.invincible.armor_recall.none"), true);
            return;
        }
        // Opening the wheel sets no cooldown here; only waving off and stepping out do.
        ModNetwork.sendArmorSelect(player, OpenArmorSelectPacket.Purpose.RECALL, callable);
    }
}
