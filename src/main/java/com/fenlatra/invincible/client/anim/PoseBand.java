package com.fenlatra.invincible.client.anim;

import java.util.EnumSet;
import java.util.Set;

/**
 * The three animation bands that stack on a player, each with its own layer,
 * priority and declared body-part set.
 *
 * <ul>
 *   <li>{@link #LOCOMOTION} — the base frame: flight clips.</li>
 *   <li>{@link #STANCE} — held poses: guard and the carry hold.</li>
 *   <li>{@link #ACTION} — one-shots: punches and ability casts. Highest priority.</li>
 * </ul>
 */
public enum PoseBand {
    /**
     * The priorities are spaced ten apart in ascending order, which sets the stacking order of the
     * layers.
     */
    LOCOMOTION("pose_locomotion", 1000,
            EnumSet.of(PlayerPart.BODY, PlayerPart.TORSO,
                    PlayerPart.LEFT_ARM, PlayerPart.RIGHT_ARM,
                    PlayerPart.LEFT_LEG, PlayerPart.RIGHT_LEG)),

    /**
     * STANCE covers only the torso, arms and items, and leaves the body and legs to the layers
     * below.
     */
    STANCE("pose_stance", 1010,
            EnumSet.of(PlayerPart.TORSO, PlayerPart.LEFT_ARM, PlayerPart.RIGHT_ARM,
                    PlayerPart.LEFT_ITEM, PlayerPart.RIGHT_ITEM)),

    /**
     * ACTION is the only band whose declared parts include HEAD.
     */
    ACTION("pose_action", 1020,
            EnumSet.of(PlayerPart.BODY, PlayerPart.TORSO, PlayerPart.HEAD,
                    PlayerPart.LEFT_ARM, PlayerPart.RIGHT_ARM,
                    PlayerPart.LEFT_ITEM, PlayerPart.RIGHT_ITEM));

    private final String layerName;
    private final int priority;
    private final Set<PlayerPart> declaredParts;

    PoseBand(String layerName, int priority, Set<PlayerPart> declaredParts) {
        this.layerName = layerName;
        this.priority = priority;
        this.declaredParts = declaredParts;
    }

    /** The {@code playeranimator} layer id path. */
    public String layerName() {
        return layerName;
    }

    /** The layer's registration priority. */
    public int priority() {
        return priority;
    }

    /** The body parts declared for this band. */
    public Set<PlayerPart> declaredParts() {
        return declaredParts;
    }
}
