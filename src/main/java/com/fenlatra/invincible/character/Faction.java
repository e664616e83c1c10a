package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * Whose side a hero is on, with a display color for each side.
 */
public enum Faction {

    NONE(0x999999),

    VILTRUM(0x3366AA),
    EARTH(0x33AA55),
    COALITION(0xCCAA33);

    private final int color;

    /**
     * Stored by constant name, so renaming a constant turns saved values into NONE.
     */
    public static final Codec<Faction> CODEC = Codec.STRING.xmap(Faction::byName, Faction::name);

    Faction(int color) {
        this.color = color;
    }

    public String translationKey() {
        return "faction.invincible." + name().toLowerCase(java.util.Locale.ROOT);
    }

    public int color() {
        return color;
    }

    /** Unknown or missing names map to {@link #NONE}. */
    public static Faction byName(String name) {
        if (name == null) return NONE;
        try {
            // Uppercased so the lowercase form used in translation keys also parses; unknown names
            // fall to NONE rather than failing to decode.
            return Faction.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }
}
