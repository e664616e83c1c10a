/*
 * Event that gives handlers a portal block position, a wave number and the server level; the
 * fields are final, so every listener sees exactly the values passed to the constructor.
 */
package com.fenlatra.invincible.event.events;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class InvasionStartEvent extends Event {

    private final BlockPos portalPos;
    private final int waveNumber;
    private final ServerLevel level;

    public InvasionStartEvent(BlockPos portalPos, int waveNumber, ServerLevel level) {
        this.portalPos = portalPos;
        this.waveNumber = waveNumber;
        this.level = level;
    }

    public BlockPos getPortalPos() {
        return portalPos;
    }

    public int getWaveNumber() {
        return waveNumber;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
