package com.fenlatra.invincible.character.reputation;

import java.util.Locale;

/**
 * The five bands of reputation, each with a display colour; the names live in the
 * reputation-tier translation keys.
 */
public enum ReputationTier {

    VILLAIN(0xAA0000),
    FEARED(0xFF5555),
    NEUTRAL(0xFFFFFF),
    ESTEEMED(0x55FFFF),
    HERO(0xFFD34A);

    public static final int HERO_AT = 600;
    public static final int ESTEEMED_AT = 200;
    public static final int NEUTRAL_ABOVE = -200;
    public static final int FEARED_ABOVE = -600;

    private final int color;

    ReputationTier(int color) {
        this.color = color;
    }

    /** The language-file key for this tier's display name, e.g. {@code reputation.invincible.tier.villain}. */
    public String translationKey() {
        return "reputation.invincible.tier." + name().toLowerCase(Locale.ROOT);
    }

    /** The RGB display colour of the tier. */
    public int color() {
        return color;
    }

    /** Derives the tier for a signed reputation total. */
    public static ReputationTier of(int reputation) {
        // Thresholds are checked from the top down, so the order of these checks matters. HERO and
        // ESTEEMED are inclusive, while the two lower bounds are exclusive: exactly -200 is FEARED
        // and exactly -600 is VILLAIN.
        if (reputation >= HERO_AT) {
            return HERO;
        }
        if (reputation >= ESTEEMED_AT) {
            return ESTEEMED;
        }
        if (reputation > NEUTRAL_ABOVE) {
            return NEUTRAL;
        }
        if (reputation > FEARED_ABOVE) {
            return FEARED;
        }
        return VILLAIN;
    }

    /** Whether this tier sits at least as high as {@code other} on the ladder. */
    public boolean isAtLeast(ReputationTier other) {
        // Depends on the declaration order running from VILLAIN up to HERO; reordering the
        // constants breaks this and isAtMost.
        return ordinal() >= other.ordinal();
    }

    /**
     * Whether this tier sits no higher than {@code other} on the ladder.
     */
    public boolean isAtMost(ReputationTier other) {
        return ordinal() <= other.ordinal();
    }
}
