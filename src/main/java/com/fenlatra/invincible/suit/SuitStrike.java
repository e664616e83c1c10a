package com.fenlatra.invincible.suit;

import java.util.Set;

/**
 * Whether a blow is dealt by the suit: the arms must be up.
 */
public final class SuitStrike {

    private SuitStrike() {}

    public static final int REGEN_BLOCK_TICKS = 2400;

    public static boolean dealtBySuit(Set<SuitPart> standing) {
        return standing.contains(SuitPart.ARMS);
    }
}
