// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent: not the real NeoForge.
package net.neoforged.fml.event;

/** Marks the events fired on a mod's own bus. */
public interface IModBusEvent {
}
