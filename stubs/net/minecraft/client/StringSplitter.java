// Stand-in for Minecraft's net.minecraft.client.StringSplitter: not the real game class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) { this.font = font; }

    /**
     * The style argument is ignored and each line comes back as a plain literal; the game's
     * splitter keeps the given style on every line.
     */
    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (String line : wrap(text, maxWidth)) out.add(Component.literal(line));
        return out;
    }

    /** Greedy word wrap on spaces and newlines; a word longer than the width is cut. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (font.width(next) <= maxWidth) { line = new StringBuilder(next); continue; }
                if (!line.isEmpty()) lines.add(line.toString());
                while (font.width(word) > maxWidth && maxWidth >= Font.CHAR_WIDTH) {
                    String cut = font.plainSubstrByWidth(word, maxWidth);
                    lines.add(cut);
                    word = word.substring(cut.length());
                }
                line = new StringBuilder(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
