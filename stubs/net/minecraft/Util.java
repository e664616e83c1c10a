// Stand-in for Minecraft's net.minecraft.Util: not the real game class.
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }
}
