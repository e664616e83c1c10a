// Stand-in for NeoForge's net.neoforged.neoforge.common.world.chunk.TicketHelper: not the real NeoForge.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import java.util.UUID;

/** What a controller's callback sees of its tickets in a level when the level loads. */
public class TicketHelper {
    private final Map<UUID, TicketSet> entityTickets;

    TicketHelper(Map<UUID, TicketSet> entityTickets) { this.entityTickets = entityTickets; }

    public Map<UUID, TicketSet> getEntityTickets() { return entityTickets; }
}
