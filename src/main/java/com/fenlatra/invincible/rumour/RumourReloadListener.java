/*
 * Adds a new RumourManager each time the game collects its data reload listeners, so the rumour
 * table is rebuilt on every datapack load.
 */
package com.fenlatra.invincible.rumour;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class RumourReloadListener
{
    private RumourReloadListener() {}

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event)
    {
        event.addListener(new RumourManager());
    }
}
