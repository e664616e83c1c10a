// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: not the real NeoForge.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Unlike NeoForge, whose enqueueWork returns a CompletableFuture, this one returns nothing.
 */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** Runs the work at once (the stand-in loads on one thread). */
    public void enqueueWork(Runnable work) { work.run(); }
}
