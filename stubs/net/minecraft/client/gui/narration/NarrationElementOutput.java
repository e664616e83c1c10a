// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput: not the real game class.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
