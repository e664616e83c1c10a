package com.fenlatra.invincible.client.anim;

import java.util.Arrays;
import java.util.Optional;

/**
 * The closed vocabulary of {@code playeranimator} player part names. Higher layers
 * (the bands and {@link PoseMask}) speak only this vocabulary.
 *
 * {@linkplain #bendable()} marks whether the part can be bent.
 */
public enum PlayerPart {
    BODY("body", true),
    TORSO("torso", true),
    /**
     * HEAD and the item parts are marked as not bendable.
     */
    HEAD("head", false),
    RIGHT_ARM("rightArm", true),
    LEFT_ARM("leftArm", true),
    RIGHT_LEG("rightLeg", true),
    LEFT_LEG("leftLeg", true),
    RIGHT_ITEM("rightItem", false),
    LEFT_ITEM("leftItem", false);

    private final String animatorName;
    private final boolean bendable;

    PlayerPart(String animatorName, boolean bendable) {
        this.animatorName = animatorName;
        this.bendable = bendable;
    }

    /** The exact part name the {@code playeranimator} renderer queries. */
    public String animatorName() {
        return animatorName;
    }

    /** Whether this part can be bent. */
    public boolean bendable() {
        return bendable;
    }

    /** The part a renderer part name refers to, or empty if it isn't one. */
    public static Optional<PlayerPart> byAnimatorName(String name) {
        // The match is exact and case-sensitive, and an unknown name gives an empty result.
        return Arrays.stream(values()).filter(p -> p.animatorName.equals(name)).findFirst();
    }
}
