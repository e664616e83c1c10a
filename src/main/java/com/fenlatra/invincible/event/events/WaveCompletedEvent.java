/*
 * Event carrying a wave number and the server level; unlike the invasion start and end events it
 * holds no portal position, only these two final values.
 */
package com.fenlatra.invincible.event.events;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class WaveCompletedEvent extends Event {

    private final int waveNumber;
    private final ServerLevel level;

    public WaveCompletedEvent(int waveNumber, ServerLevel level) {
        this.waveNumber = waveNumber;
        this.level = level;
    }

    public int getWaveNumber() {
        return waveNumber;
    }

    public ServerLevel getLevel() {
        return level;
    }
}
