package com.fenlatra.invincible.suit;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * What the player model should animate: holds the latest {@link SuitState}
 * together with the working and morphing flags, and names the clip for the
 * body and for each suit part.
 */
public final class SuitClipChannel {

    @Nullable private static SuitState state;
    private static boolean working;
    private static boolean morphing;

    private SuitClipChannel() {}

    /**
     * Client-side cache of the last suit state; partClip and bodyClip read it until it is set
     * again or cleared.
     */
    public static void set(@Nullable SuitState suit, boolean isWorking, boolean isMorphing) {
        state = suit;
        working = isWorking;
        morphing = isMorphing;
    }

    public static void clear() {
        state = null;
        working = false;
        morphing = false;
    }

    /**
     * One part's clip: a deploy or retract clip while the part is settling and
     * its turn in the stagger has come, otherwise none.
     */
    @Nullable
    public static String partClipFor(SuitState suit, SuitPart part) {
        if (!suit.isSettling(part)) return null;
        // A settling part whose stagger turn hasn't come yet gets no clip, so the parts start one
        // after another.
        if (SuitTransitions.stillWaitingItsTurn(suit, part)) return null;
        String verb = suit.isArriving(part) ? "deploy_" : "retract_";
        // Example: an arriving ARMS part gives "deploy_arms".
        return verb + part.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The body's clip. None while any part is in transition, since the parts
     * play their own clips then.
     */
    @Nullable
    public static String bodyClipFor(SuitState suit, boolean isWorking, boolean isMorphing) {
        if (suit.inTransition()) return null;
        // Morph takes priority over working, and both need the arms up.
        if (isMorphing && suit.isUp(SuitPart.ARMS)) return "morph";
        if (isWorking && suit.isUp(SuitPart.ARMS)) {
            switch (suit.form()) {
                case DRILL -> { return "work_drill"; }
                case CHAINSAW -> { return "work_chainsaw"; }
                default -> {} // only the machine forms have a working clip
            }
        }
        // A fully retracted suit gives the body no clip at all.
        return suit.retracted() ? null : "idle";
    }

    @Nullable
    public static String partClip(SuitPart part) {
        return state == null ? null : partClipFor(state, part);
    }

    @Nullable
    public static String bodyClip() {
        return state == null ? null : bodyClipFor(state, working, morphing);
    }
}
