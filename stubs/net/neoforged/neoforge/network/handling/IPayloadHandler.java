// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler: not the real NeoForge.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
