// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: not the real game class.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public class I18n {
    /** True when the language file has the key (a translatable renders as its key when unknown). */
    public static boolean exists(String key) { return !Component.translatable(key).getString().equals(key); }
}
