// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: not the real game class.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int PRESS = 1;
    public static final int KEY_ESCAPE = 256;

    public enum Type { KEYSYM }

    public record Key(Type getType, int getValue) {
        public Component getDisplayName() {
            // Unlike the game's key names, this gives the ASCII character or "key" plus the code.
            return Component.literal(getValue >= 32 && getValue < 127 ? String.valueOf((char) getValue) : "key" + getValue);
        }
    }
}
