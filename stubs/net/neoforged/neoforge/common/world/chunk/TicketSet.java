// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.TicketSet: not the real NeoForge.
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;

/** One owner's forced chunks (packed ChunkPos longs), split by ticking. */
public record TicketSet(LongSet nonTicking, LongSet ticking) {
}
