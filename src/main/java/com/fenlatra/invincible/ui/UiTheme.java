package com.fenlatra.invincible.ui;

/**
 * The comic UI themes: a light <em>paper</em> theme and a dark <em>night</em> theme. Both share the
 * same palette tokens; only the colours swap.
 */
public enum UiTheme {

    /** Warm cream paper, bold black ink. */
    LIGHT(new Palette(
            // structure
            0xFFF7F3EA, 0xFFFDFBF6, 0xFFF1ECE1, 0xFF1A1A1A,   // PAPER, CARD, CARD_ALT, INK
            0xFF5C5850, 0xFF8B8780, 0xFFE9E5DC,               // TEXT_MUTED, TEXT_SUBTLE, TRACK_BG
            0xFFDCD8CF, 0xFFDC4C3E,                           // DIVIDER, RED (comic red)
            // accents
            0xFF4E7FE0, 0xFFE3B54A, 0xFF7B4FB0,               // BLUE, GOLD, PURPLE
            // states
            0xFF3E9250, 0xFF2E6B3E, 0xFFD3ECD0,               // GREEN, GREEN_TEXT, GREEN_BG
            // locked row
            0xFFE9E6DF, 0xFF7C7870
    )),

    /** Dark slate: paper, cards and ink invert; red and accents stay saturated so they read on the
     *  dim ground. */
    DARK(new Palette(
            0xFF14161A, 0xFF1E2128, 0xFF262A33, 0xFFECE8E1,
            0xFFA8A49C, 0xFF74716B, 0xFF2C3038,
            0xFF343943, 0xFFFF6B5C,
            0xFF6E9BFF, 0xFFF2C662, 0xFFA579D8,
            0xFF5FBF74, 0xFF8FD9A0, 0xFF223528,
            0xFF23262C, 0xFF7E7A73
    ));

    /**
     * Each constant carries a full palette; switching themes swaps the whole record, so every
     * token must be set in both.
     */
    private final Palette palette;

    UiTheme(Palette palette) {
        this.palette = palette;
    }

    /**
     * This returns the shared record instance; the record fields are final ints, so callers cannot
     * change it.
     */
    public Palette palette() {
        return palette;
    }

    /** Every colour the UI widgets paint, as packed ARGB. */
    public record Palette(
            int paper, int card, int cardAlt, int ink,
            int textMuted, int textSubtle, int trackBg,
            int divider, int red,
            int blue, int gold, int purple,
            int green, int greenText, int greenBg,
            int lockedBg, int lockedText) {}
}
