// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: not the real game class.
package net.minecraft.network.syncher;

/** Names a kind of synced value (nothing is sent: one JVM holds both sides). */
public interface EntityDataSerializer<T> {
}
