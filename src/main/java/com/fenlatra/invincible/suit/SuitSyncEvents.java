package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.network.ModNetwork;

import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Pushes the suit's state down to the client whenever the client could have missed a change:
 * on login, on respawn and on changing dimension.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitSyncEvents {

    private SuitSyncEvents() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // A new body starts with the suit folded away and a full battery.
        if (event.getEntity() instanceof ServerPlayer player && SuitAccess.isTechJacket(player)) {
            SuitAccess.set(player,
                    SuitAccess.get(player).withDeployed(Set.of()).withSettling(Map.of()).withEnergy(SuitAccess.energyCap(player)));
            // Attributes come off with the pieces, since the deploy step is skipped.
            SuitAttributes.clear(player);
        }
        // Pushes to every player, even after a reset, so the client never keeps the old body's
        // suit.
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        push(event.getEntity());
    }

    private static void push(Player player) {
        // Suit state and knowledge sets travel together.
        if (player instanceof ServerPlayer server && SuitAccess.isTechJacket(server)) {
            // Suit state, enchant knowledge and learned forms are sent together, each time for the
            // same events.
            ModNetwork.sendSuitState(server);
            ModNetwork.sendEnchantKnowledge(server);
            ModNetwork.sendLearnedForms(server);
        }
    }
}
