package com.fenlatra.invincible.client.anim;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.Set;

/**
 * Part mask modifier: for any part in {@code masked} the incoming transform value
 * is returned untouched; every other part goes through the wrapped animation.
 */
public final class PoseMask extends AbstractModifier {

    private final Set<PlayerPart> masked;

    /** {@code masked} is the set of parts that pass through untouched. */
    public PoseMask(Set<PlayerPart> masked) {
        this.masked = masked;
    }

    @Override
    public Vec3f get3DTransform(String partName, TransformType type, float tickDelta, Vec3f value0) {
        // Part names outside the enum are never released and always go through the wrapped
        // animation.
        boolean release = PlayerPart.byAnimatorName(partName)
                .filter(masked::contains)
                .isPresent();
        // A released part returns the incoming value, which the lower layers have already
        // produced.
        return release ? value0 : super.get3DTransform(partName, type, tickDelta, value0);
    }
}
