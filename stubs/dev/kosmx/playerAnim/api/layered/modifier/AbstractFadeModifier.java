// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier: not the real playerAnimator.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier extends AbstractModifier {
    /**
     * Ignores length and ease; the modifier fades nothing.
     */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) { return new AbstractFadeModifier() {}; }
}
