// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier: not the real playerAnimator.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

/**
 * Unlike playerAnimator's modifier, tick is not passed on to anim.
 */
public abstract class AbstractModifier implements IAnimation {
    protected IAnimation anim;

    @Override public boolean isActive() { return anim != null && anim.isActive(); }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        return anim == null ? value0 : anim.get3DTransform(modelName, type, tickDelta, value0);
    }
}
