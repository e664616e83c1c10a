// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent: not the real NeoForge.
package net.neoforged.neoforge.common.world.chunk;

import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    private final List<TicketController> controllers;

    public RegisterTicketControllersEvent(List<TicketController> controllers) { this.controllers = controllers; }

    /**
     * Unlike NeoForge, a repeated controller id is not refused here.
     */
    public void register(TicketController controller) { controllers.add(controller); }
}
