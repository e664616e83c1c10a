package com.fenlatra.invincible.character;

import javax.annotation.Nullable;

/**
 * Migration refund for the Vitesse rebase: converts the old Vitesse attribute value minus a
 * per-type free starting value into banked skill points.
 */
public final class VitesseRefund {
    private VitesseRefund() {}

    /**
     * The attribute value each type keeps for free; anything above it is banked.
     */
    public static int startingValue(@Nullable CharacterType type) {
        if (type == null) return 0;
        // The switch covers every type, so adding a CharacterType without a case here stops
        // compilation.
        return switch (type) {
            case VILTRUMITE -> 15;
            case IMMORTAL -> 13;
            case ROBOT -> 8;
            case MONSTER_GIRL -> 8;
            case ATOM_EVE -> 10;
            case HUMAN -> 5;
            case TECH_JACKET -> 0;  // banks everything
        };
    }

    /** Points to bank for {@code legacyVitesse}, never negative. */
    public static int pointsFor(@Nullable CharacterType type, int legacyVitesse) {
        if (type == null) return 0;
        // Clamped at zero, so a Viltrumite with legacy value 20 banks 5, and one with 10 banks 0.
        return Math.max(0, legacyVitesse - startingValue(type));
    }
}
