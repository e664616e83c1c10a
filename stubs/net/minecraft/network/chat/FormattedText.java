// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: not the real game class.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
