package com.fenlatra.invincible.client.anim;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Ease;

/**
 * Per-band transition feel: the action band snaps in fast ({@code OUTEXPO}),
 * while stance and locomotion blend in on a slower {@code INOUTSINE} beat.
 *
 * {@link PlayerAnimationDriver} applies the {@link #fade()} as the
 * {@code replaceAnimationWithFade} fade.
 */
public enum PoseTransition {
    /** Snap-in action — fast, decelerating. */
    INTO_ACTION(1, Ease.OUTEXPO),
    /** Entering a stance. */
    INTO_STANCE(5, Ease.INOUTSINE),
    /** Entering a locomotion clip. */
    INTO_LOCOMOTION(4, Ease.INOUTSINE),
    /** A band being cleared. */
    OUT(8, Ease.INOUTSINE);

    private final int ticks;
    private final Ease ease;

    PoseTransition(int ticks, Ease ease) {
        this.ticks = ticks;
        this.ease = ease;
    }

    /** The transition's length in ticks. */
    public int ticks() {
        return ticks;
    }

    /** The easing curve. */
    public Ease ease() {
        return ease;
    }

    /** The fade-in modifier for handing a band to a new clip under this transition. */
    public AbstractFadeModifier fade() {
        // The fade length is in ticks; for example OUT blends over 8 ticks, while INTO_ACTION
        // takes 1.
        return AbstractFadeModifier.standardFadeIn(ticks, ease);
    }
}
