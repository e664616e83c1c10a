// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: not the real NeoForge.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered payloads; deliver() encodes, decodes and runs the handler of the receiving side. */
public final class NetworkRegistry {
    private NetworkRegistry() {}

    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Entry> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Entry> TO_CLIENT = new HashMap<>();

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type, new Entry(codec, handler));
    }

    /** Sends {@code payload} through its codec to the server (receiver = the sending ServerPlayer) or the client (receiver = the client's player). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Entry entry = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (entry == null)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the " + (toServer ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        ((StreamCodec) entry.codec()).encode(buf, payload);
        // The handler gets a copy decoded at once from an in-memory buffer on the calling thread.
        // No bytes cross a connection, and no payload size limit is applied.
        Object decoded = ((StreamCodec) entry.codec()).decode(buf);
        ((IPayloadHandler) entry.handler()).handle(decoded, new IPayloadContext() {
            @Override public Player player() { return receiver; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable work) {
                work.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
