/*
 * Attaches energy storage to the oxygen generator's block entity type when NeoForge fires the
 * capability registration event on the mod bus.
 */
package com.fenlatra.invincible.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Capability registrations. Currently: energy storage on the oxygen generator block entity.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.MOD)
public final class ModCapabilities {

    private ModCapabilities() {}

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face and the null side expose the same storage
        // that energy() returns.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.OXYGEN_GENERATOR_BE.get(),
                (generator, side) -> generator.energy());
    }
}
