package com.fenlatra.invincible.suit;

import java.util.List;

/**
 * The four places the armour can hold, each with the model bones it covers.
 */
public enum SuitPart {
    TORSO("body"),
    HELMET("head"),
    ARMS("left_arm", "right_arm"),
    LEGS("left_leg", "right_leg");

    private final List<String> bones;

    SuitPart(String... bones) {
        // List.of copies the varargs and rejects nulls, so the bones cannot change afterwards.
        this.bones = List.of(bones);
    }

    /** The model bones this part replaces a player's own with; never empty. */
    public List<String> bones() {
        return bones;
    }
}
