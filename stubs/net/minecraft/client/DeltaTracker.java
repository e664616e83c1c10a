// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: not the real game class.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFrozen);
}
