// Stand-in for NeoForge's net.neoforged.neoforge.client.event.MovementInputUpdateEvent: not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) { this.input = input; }

    public Input getInput() { return input; }
}
