// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.ICapabilityProvider: not the real NeoForge.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
