// Stand-in for Minecraft's net.minecraft.client.gui.Font: not the real game class. Every char is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this);

    /**
     * Counts every code point, section-sign codes included; the game's font skips formatting codes
     * and measures each glyph's own width.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    public int width(FormattedText text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH));
        return text.substring(0, n);
    }

    public StringSplitter getSplitter() { return splitter; }

    /** Word-wrapped lines; each line's toString() is its plain text. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : splitter.wrap(text.getString(), maxWidth)) out.add(new Line(line));
        return out;
    }

    private record Line(String text) implements FormattedCharSequence {
        @Override public String toString() { return text; }
    }
}
