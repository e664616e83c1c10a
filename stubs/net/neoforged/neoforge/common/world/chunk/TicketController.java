// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.TicketController: not the real NeoForge.
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Forces chunks on behalf of owners. The forced set is kept per dimension for the whole JVM (as the
 * game keeps it in the save), and on each LevelEvent.Load the callback gets the level's tickets.
 * The stand-in levels keep every chunk, so forcing changes nothing else.
 */
public class TicketController {
    private final LoadingValidationCallback callback;
    private final Map<ResourceKey<Level>, Map<UUID, TicketSet>> tickets = new HashMap<>();

    /**
     * This stub drops the id; NeoForge keeps it as the controller's id.
     */
    public TicketController(ResourceLocation id, LoadingValidationCallback callback) {
        this.callback = callback;
    }

    public boolean forceChunk(ServerLevel level, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Map<UUID, TicketSet> byOwner = tickets.computeIfAbsent(level.dimension(), k -> new HashMap<>());
        long chunk = new ChunkPos(chunkX, chunkZ).toLong();
        if (add) {
            TicketSet set = byOwner.computeIfAbsent(owner, o -> new TicketSet(new LongOpenHashSet(), new LongOpenHashSet()));
            return (ticking ? set.ticking() : set.nonTicking()).add(chunk);
        }
        TicketSet set = byOwner.get(owner);
        boolean removed = set != null && (ticking ? set.ticking() : set.nonTicking()).remove(chunk);
        if (set != null && set.ticking().isEmpty() && set.nonTicking().isEmpty()) byOwner.remove(owner);
        return removed;
    }

    /** Loader (on LevelEvent.Load): hands the level's tickets to the callback. */
    public void validate(ServerLevel level) {
        if (callback != null) callback.validateTickets(level, new TicketHelper(tickets.computeIfAbsent(level.dimension(), k -> new HashMap<>())));
    }
}
