package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.dimension.OxygenSystem;
import com.fenlatra.invincible.network.ModNetwork;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Deploys the Tech Jacket on its own when its wearer is somewhere without
 * breathable air and the helmet is not drawn.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitVacuumReflex {

    private SuitVacuumReflex() {}

    /** How often the reflex is examined. Cheap, but not every tick. */
    private static final int CHECK_EVERY = 5;

    @SubscribeEvent
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        // Only server players are handled, so the state change and the sync happen once, on the
        // authoritative side.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // With CHECK_EVERY at 5 the reflex runs on ticks 0, 5, 10 and so on, so deployment can
        // start up to four ticks after the player reaches thin air.
        if (player.tickCount % CHECK_EVERY != 0) return;
        if (!SuitAccess.isTechJacket(player)) return;

        // A breathable atmosphere is no reason to panic.
        if (OxygenSystem.breathableAt(player.level(), player.blockPosition())) return;

        final SuitState suit = SuitAccess.get(player);

        // The helmet is already drawn: the reflex has nothing left to do.
        if (suit.isDrawn(SuitPart.HELMET)) return;

        final Set<SuitPart> everything = EnumSet.allOf(SuitPart.class);
        final Map<SuitPart, Integer> plan =
                SuitTransitions.emergencyPlan(suit.deployed(), everything);
        // An empty plan means nothing would change, so no state is written, no packet is sent and
        // no message is shown.
        if (plan.isEmpty()) return;

        // The new state is stored before the sync, so the packet carries the settling plan rather
        // than the old state.
        SuitAccess.set(player, suit.withSettling(plan));
        ModNetwork.sendSuitState(player);

        player.displayClientMessage(
                Component.translatable("message.invincible.suit.vacuum_reflex"), true);
    }
}
