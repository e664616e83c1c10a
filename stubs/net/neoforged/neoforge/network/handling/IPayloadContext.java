// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: not the real NeoForge.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** The receiving side of a payload: player() is the sending ServerPlayer on the server, the client's player on the client. */
public interface IPayloadContext {
    Player player();

    /** Runs the work at once (one thread holds server and client here). */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
