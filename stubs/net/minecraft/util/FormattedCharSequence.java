// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: not the real game class.
package net.minecraft.util;

/** A line of text ready to draw; implementations give their plain text through toString(). */
public interface FormattedCharSequence {
}
