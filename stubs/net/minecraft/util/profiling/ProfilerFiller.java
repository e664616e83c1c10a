// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller: not the real game class.
package net.minecraft.util.profiling;

/** Profiling does nothing here. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};

    default void push(String name) {}

    default void pop() {}
}
