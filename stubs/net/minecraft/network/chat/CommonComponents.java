// Stand-in for Minecraft's net.minecraft.network.chat.CommonComponents: not the real game class.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();
    public static final Component NEW_LINE = Component.literal("\n");
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {}
}
