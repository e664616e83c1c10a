package com.fenlatra.invincible.event;

import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Subscribes on the game bus, so this runs for every loaded level and filters to airless ones
 * itself.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class AirlessWeather {

    private static final int CHECK_INTERVAL_TICKS = 100;

    private AirlessWeather() { }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only check periodically, this runs every tick per level.
        if (level.getGameTime() % CHECK_INTERVAL_TICKS != 0L) return;
        if (!SpaceDimension.isAirless(level)) return;

        // Clear sky for the longest possible stretch, with rain and thunder off.
        level.setWeatherParameters(Integer.MAX_VALUE, 0, false, false);
    }
}
