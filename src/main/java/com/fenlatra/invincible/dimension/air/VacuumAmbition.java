/*
 * Grants an advancement when a player places a block tagged as needing air at a position that
 * AirlessMachines reports as starved. The checks run in order (server player, then server level,
 * then block tag) before the starvation lookup.
 */
package com.fenlatra.invincible.dimension.air;

import com.fenlatra.invincible.advancement.ModAdvancements;
import com.fenlatra.invincible.registry.ModTags;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Gone with the Nothing: granted when a player places a block that needs air
 * somewhere it is starved of air.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class VacuumAmbition {

    private static final String ADVANCEMENT = "power/gone_with_the_nothing";

    private VacuumAmbition() {
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-players or client-side players grant nothing.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // The tag filter comes first, so the starvation lookup only runs for blocks that need air.
        if (!event.getPlacedBlock().is(ModTags.POINTLESS_WITHOUT_AIR)) {
            return;
        }
        if (AirlessMachines.starved(level, event.getPos())) {
            ModAdvancements.grant(player, ADVANCEMENT);
        }
    }
}
