/*
 * Exercises ComicStyle's global theme and its text helpers against a font measured at 6 px a
 * character. Colour tokens are checked after each setTheme call, then fit, wrap and isIn are
 * traced with widths that land exactly on character boundaries.
 */
package com.fenlatra.invincible.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.gui.Font;

import org.junit.jupiter.api.Test;

/** The comic skin's rules: themes swap every colour token, text is fitted and wrapped to a width. */
class ComicStyleTest {

    private final Font font = new Font(); // 6 px a character

    @Test
    void aThemeRepaintsEveryTokenAndTextOnAnAccentTakesTheStrongerContrast() {
        UiTheme before = ComicStyle.theme();
        try {
            for (UiTheme theme : UiTheme.values()) {
                ComicStyle.setTheme(theme);
                UiTheme.Palette p = theme.palette();
                assertSame(theme, ComicStyle.theme());
                // The six tokens are read after each setTheme call, so setTheme must reassign
                // them; a value fixed when the class loads would fail every theme but one.
                assertEquals(List.of(p.paper(), p.ink(), p.red(), p.gold(), p.greenBg(), p.lockedText()),
                        List.of(ComicStyle.PAPER, ComicStyle.INK, ComicStyle.RED, ComicStyle.GOLD, ComicStyle.GREEN_BG, ComicStyle.LOCKED_TEXT));
            }
            ComicStyle.setTheme(UiTheme.LIGHT); // dark ink on light paper
            assertEquals(ComicStyle.INK, ComicStyle.onAccent(0xFFFFFF00), "ink on yellow");
            assertEquals(ComicStyle.PAPER, ComicStyle.onAccent(0xFF000080), "paper on navy");
            ComicStyle.setTheme(UiTheme.DARK); // light ink on dark paper: the same accents swap
            assertEquals(ComicStyle.PAPER, ComicStyle.onAccent(0xFFFFFF00));
            assertEquals(ComicStyle.INK, ComicStyle.onAccent(0xFF000080));
        } finally {
            // The theme is global, so restoring it keeps later tests from running on DARK, the
            // last theme set here.
            ComicStyle.setTheme(before);
        }
    }

    @Test
    void textIsFittedWithAnEllipsisAndWrappedWithinItsLines() {
        assertEquals("Strike", ComicStyle.fit(font, "Strike", 36));
        // "Strike" is 36 px, so it fits 36 exactly; at 35, "Stri…" is 30 px, while "Strik…" would
        // be 36.
        assertEquals("Stri…", ComicStyle.fit(font, "Strike", 35));
        assertEquals("…", ComicStyle.fit(font, "Strike", 3), "nothing fits: the bare ellipsis");

        assertEquals(List.of("one two", "three"), ComicStyle.wrap(font, "one two three", 42));
        // Eighteen pixels hold three characters, so the second of the two allowed lines becomes
        // "tw" plus the ellipsis.
        assertEquals(List.of("one", "tw…"), ComicStyle.wrap(font, "one two three", 18, 2), "cut lines end in an ellipsis");
        assertEquals(List.of(), ComicStyle.wrap(font, "one", 18, 0));

        assertTrue(ComicStyle.isIn(10, 20, 10, 20, 5, 5));
        // With the box at 10 and 5 wide, 10 counts as inside but 15 does not, so the span is
        // half-open.
        assertFalse(ComicStyle.isIn(15, 20, 10, 20, 5, 5), "the right edge is outside");
    }
}
