/*
 * Enumerates the player animation clips that ability casts can play, each pairing a clip name
 * string with a handed flag; Ability.getAnimation returns one of these, or null by default.
 */
package com.fenlatra.invincible.ability;

/**
 * Player animation clips played when casting abilities.
 * @see #clipName() for the clip reference.
 */
public enum AbilityAnimation {
    /**
     * CAST is the only entry whose handed flag is true; every other clip is marked as not handed.
     */
    CAST("cast", true),
    SUPER_PUNCH("ability_super_punch", false),
    GUT_PUNCH("ability_gut_punch", false),
    STRIKE("ability_strike", false),
    AERIAL_SLAM("ability_aerial_slam", false),
    HAND_BLADE("ability_hand_blade", false),
    LASER_VISION("ability_laser_vision", false),
    SONIC_SCREAM("ability_sonic_scream", false),
    SONIC_CLAP("ability_sonic_clap", false),
    SHRINK_AURA("ability_shrink_aura", false),
    TOXIC_TOUCH("ability_toxic_touch", false),
    ENERGY_SHIELD("ability_energy_shield", false),
    TRANSFORM("ability_transform", false),
    SUIT_UP("ability_suit_up", false),
    DASH("ability_dash", false),
    SONIC_CHARGE("ability_sonic_charge", false),
    FORCE_PORTAL("ability_force_portal", false),
    MATTER_FORGE("ability_matter_forge", false),
    DRONE_COMMAND("ability_drone_command", false);

    private final String clipName;
    /** Whether this clip is a handed animation. */
    private final boolean handed;

    /**
     * Enum constructors run once per constant when the class loads, so both fields stay fixed for
     * the life of the program.
     */
    AbilityAnimation(String clipName, boolean handed) {
        this.clipName = clipName;
        this.handed = handed;
    }

    /** The clip reference */
    public String clipName() { return clipName; }

    /** @see #handed */
    public boolean handed() { return handed; }
}
