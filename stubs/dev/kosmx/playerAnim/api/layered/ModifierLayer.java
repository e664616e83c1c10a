// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.ModifierLayer: not the real playerAnimator.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Keeps the animation played on it (a fade replaces it at once: nothing is drawn to fade). */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public ModifierLayer() {}

    public T getAnimation() { return animation; }
    public void setAnimation(T animation) { this.animation = animation; }

    public void replaceAnimationWithFade(AbstractFadeModifier fade, T newAnimation, boolean fadeFromNothing) { setAnimation(newAnimation); }

    /**
     * tick is not passed on; playerAnimator's layer ticks its animation.
     */
    @Override public boolean isActive() { return animation != null && animation.isActive(); }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        return animation == null ? value0 : animation.get3DTransform(modelName, type, tickDelta, value0);
    }
}
