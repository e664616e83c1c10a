/*
 * An end-to-end check on one test player. It runs the stats command before any character is
 * chosen, sends a character choice as a packet, then sets a cooldown and watches it count down
 * over server ticks.
 */
package com.fenlatra.invincible;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The start joins the mod's commands, payloads and instance handlers to the running game. */
class InvincibleModTest {

    @Test
    void commandPayloadAndInstanceHandlerAreJoined() {
        ServerPlayer player = TestHost.player("Starter");

        TestHost.command(player, "/invincible stats");
        // With no character chosen, the latest reply must mention that, and everything the player
        // was told is the failure message.
        assertTrue(TestHost.lastTold(player).contains("no character"), TestHost.told(player).toString());

        // Sent through the network layer, so the payload's registration and its server handler are
        // both exercised.
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.VILTRUMITE));
        assertEquals(CharacterType.VILTRUMITE, player.getData(ModDataComponents.PLAYER_DATA.get()).characterType());

        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        player.setData(ModDataComponents.PLAYER_DATA.get(), data.withCooldowns(Map.of("strike", 3)));
        TestHost.tick(2);
        // Two ticks take the cooldown from 3 to 1, one per tick.
        assertEquals(1, player.getData(ModDataComponents.PLAYER_DATA.get()).cooldowns().get("strike"));
    }
}
