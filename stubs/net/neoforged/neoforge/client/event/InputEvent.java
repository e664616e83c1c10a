// Stand-in for NeoForge's net.neoforged.neoforge.client.event.InputEvent: not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    /**
     * NeoForge's Key also carries scan code and modifiers; this one holds only key and action.
     */
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) { this.key = key; this.action = action; }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }
}
