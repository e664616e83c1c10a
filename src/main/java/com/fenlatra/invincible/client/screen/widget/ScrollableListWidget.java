/*
 * Draws a clipped, vertically scrolling list of fixed-height rows and tracks one selected row.
 * Each row has a label, an optional subtitle and a data payload. The scroll position is a pixel
 * offset, and the row drawing, the scrollbar and click hit-testing all work out row positions from
 * that offset and entryHeight. Clicking a row selects it and hands its entry to the select
 * callback, if one is set. The light-theme flag swaps the palette and adds a frame around the box.
 */
package com.fenlatra.invincible.client.screen.widget;

import com.fenlatra.invincible.ui.Clip;
import com.fenlatra.invincible.ui.ComicStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Scrollable list with text entries, hover highlight, and selection.
 */
public class ScrollableListWidget<T> extends AbstractWidget {

    private static final int SCROLLBAR_W = 4;
    /**
     * Row positions, the scroll step and the click index all scale by this value, and clicks
     * divide by it, so it must be positive.
     */
    private final int entryHeight;
    private final List<Entry<T>> entries = new ArrayList<>();
    /**
     * Pixels scrolled down from the top; mouseScrolled keeps it within 0..maxScroll().
     */
    private double scrollOffset = 0;
    /**
     * -1 means no selection; getSelected checks the bounds again because the list can change under
     * it.
     */
    private int selectedIndex = -1;
    private Consumer<Entry<T>> onSelect;
    private boolean lightTheme = false;

    public ScrollableListWidget(int x, int y, int width, int height, int entryHeight) {
        super(x, y, width, height, Component.empty());
        this.entryHeight = entryHeight;
    }

    /** Comic-book palette: ComicStyle colors and an ink frame. */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void addEntry(String label, T data) {
        entries.add(new Entry<>(label, data));
    }

    public void addEntry(String label, String subtitle, T data) {
        entries.add(new Entry<>(label, subtitle, data));
    }

    /**
     * Selection and scroll are reset as well, so a stale index or an offset past the new content
     * does not survive.
     */
    public void clearEntries() {
        entries.clear();
        selectedIndex = -1;
        scrollOffset = 0;
    }

    public void setOnSelect(Consumer<Entry<T>> onSelect) {
        this.onSelect = onSelect;
    }

    public int getSelectedIndex() { return selectedIndex; }

    public Entry<T> getSelected() {
        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            return entries.get(selectedIndex);
        }
        return null;
    }

    /**
     * Hands out the backing list itself, so edits made through it change the widget directly.
     */
    public List<Entry<T>> getEntries() { return entries; }

    private int totalContentHeight() {
        return entries.size() * entryHeight;
    }

    /**
     * Zero when every row fits; e.g. 10 rows of 20 px in a 120 px box give 200 - 120 = 80.
     */
    private double maxScroll() {
        return Math.max(0, totalContentHeight() - height);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int bg         = lightTheme ? ComicStyle.CARD_ALT   : 0xAA222222;
        int selectedBg = lightTheme ? 0xFFEBD9A8            : 0x66448899;
        int hoverBg    = lightTheme ? 0x22000000            : 0x33FFFFFF;
        int textColor  = lightTheme ? ComicStyle.INK        : 0xFFFFFFFF;
        int subColor   = lightTheme ? ComicStyle.TEXT_MUTED : 0xAAAAAA;
        int sepColor   = lightTheme ? ComicStyle.DIVIDER    : 0x33FFFFFF;
        int scrollColor = lightTheme ? ComicStyle.INK       : 0xAAFFFFFF;

        if (lightTheme) {
            // Ink frame around the list.
            graphics.fill(getX() - 2, getY() - 2,
                    getX() + width + 2, getY() + height + 2, ComicStyle.INK);
        }
        graphics.fill(getX(), getY(), getX() + width, getY() + height, bg);

        // Clip the rows to the widget's box.
        Clip.push(graphics, getX(), getY(),
                getX() + width, getY() + height);
        // Top of row 0 moved up by the scroll; row i sits i * entryHeight below it.
        int y = getY() - (int) scrollOffset;
        for (int i = 0; i < entries.size(); i++) {
            int entryTop = y + i * entryHeight;
            int entryBottom = entryTop + entryHeight;

            // Skips only rows wholly outside the box; partly visible rows are drawn and trimmed by
            // the clip.
            if (entryBottom < getY() || entryTop > getY() + height) continue;

            Entry<T> entry = entries.get(i);

            if (i == selectedIndex) {
                graphics.fill(getX(), entryTop, getX() + width, entryBottom, selectedBg);
            }

            // The hover tint is drawn after the selection fill, so a hovered selected row shows
            // both tints.
            if (mouseX >= getX() && mouseX < getX() + width
                    && mouseY >= entryTop && mouseY < entryBottom) {
                graphics.fill(getX(), entryTop, getX() + width, entryBottom, hoverBg);
            }

            Font f = Minecraft.getInstance().font;
            // Truncate text to fit the row, leaving room for the scrollbar.
            int textWidth = width - 8 - (maxScroll() > 0 ? SCROLLBAR_W : 0);
            String label = ComicStyle.fit(f, entry.label, textWidth);
            if (lightTheme) {
                ComicStyle.text(graphics, f, label,
                        getX() + 4, entryTop + 2, textColor);
            } else {
                graphics.drawString(f, label,
                        getX() + 4, entryTop + 2, textColor);
            }

            if (entry.subtitle != null) {
                String sub = ComicStyle.fit(f, entry.subtitle, textWidth);
                if (lightTheme) {
                    ComicStyle.text(graphics, f, sub,
                            getX() + 4, entryTop + 12, subColor);
                } else {
                    graphics.drawString(f, sub,
                            getX() + 4, entryTop + 12, subColor);
                }
            }

            graphics.fill(getX(), entryBottom - 1, getX() + width, entryBottom, sepColor);
        }
        Clip.pop(graphics);

        // Scrollbar
        if (maxScroll() > 0) {
            // Thumb height is the visible fraction of the content times the box height, with a 15
            // px minimum; e.g. 120 / 200 * 120 = 72.
            int barH = Math.max(15, (int)((float) height / totalContentHeight() * height));
            // The thumb travels over height - barH as the offset goes from 0 to maxScroll; an
            // offset of 40 out of 80 with barH 72 puts it 24 px down.
            int barY = getY() + (int)(scrollOffset / maxScroll() * (height - barH));
            int barX = getX() + width - SCROLLBAR_W;
            graphics.fill(barX, barY, barX + SCROLLBAR_W - 1, barY + barH, scrollColor);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel step moves half a row, and a positive scrollY scrolls toward the top;
        // clamping keeps the offset inside the content.
        scrollOffset = Mth.clamp(scrollOffset - scrollY * entryHeight * 0.5, 0, maxScroll());
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;

        // Adds the offset back to map the click into content space; e.g. a click 30 px below the
        // top, with offset 40 and 20 px rows, gives (30 + 40) / 20 = index 3.
        int relativeY = (int)(mouseY - getY() + scrollOffset);
        int index = relativeY / entryHeight;
        if (index >= 0 && index < entries.size()) {
            selectedIndex = index;
            if (onSelect != null) {
                onSelect.accept(entries.get(index));
            }
            return true;
        }
        // Clicks in the empty space below the last row are not handled and keep the current
        // selection.
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {}

    /**
     * A null subtitle makes a one-line row; renderWidget draws the second line only when a
     * subtitle is set.
     */
    public record Entry<T>(String label, String subtitle, T data) {
        public Entry(String label, T data) {
            this(label, null, data);
        }
    }
}
