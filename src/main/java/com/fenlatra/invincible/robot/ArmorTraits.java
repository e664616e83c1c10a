package com.fenlatra.invincible.robot;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/**
 * The traits, and finding what is worn.
 *
 * A trait is a fact about an [ArmorType], looked up on the suit being worn.
 */
public final class ArmorTraits {

    /** Night vision. */
    public static final String NIGHT_VISION = "night_vision";
    /** Fire damage and burning. */
    public static final String FIRE_IMMUNITY = "fire_immunity";
    /** Fall damage. */
    public static final String FALL_IMMUNITY = "fall_immunity";
    /** Wider digging. */
    public static final String WIDE_DIG = "wide_dig";

    private ArmorTraits() {
    }

    /**
     * The suit on the body, if it carries {@code trait}.
     *
     * Null when nothing is worn or the worn suit lacks the trait.
     */
    @Nullable
    public static ArmorType wornWith(Player player, String trait) {
        // Goes through ArmorSuit, so this works on both client and server.
        ArmorType worn = ArmorSuit.wornType(player);
        return worn != null && worn.hasTrait(trait) ? worn : null;
    }

    /** Is {@code trait} one of the worn suit's? */
    public static boolean has(Player player, String trait) {
        return wornWith(player, trait) != null;
    }
}
