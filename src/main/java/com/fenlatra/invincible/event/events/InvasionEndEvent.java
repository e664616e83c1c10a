/*
 * Event that gives handlers a portal block position, a total wave count and the server level; all
 * three are final, set once by the constructor and exposed only through read-only getters.
 */
package com.fenlatra.invincible.event.events;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class InvasionEndEvent extends Event {

    private final BlockPos portalPos;
    private final int totalWaves;
    private final ServerLevel level;

    public InvasionEndEvent(BlockPos portalPos, int totalWaves, ServerLevel level) {
        this.portalPos = portalPos;
        this.totalWaves = totalWaves;
        this.level = level;
    }

    public BlockPos getPortalPos() {
        return portalPos;
    }

    public int getTotalWaves() {
        return totalWaves;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
