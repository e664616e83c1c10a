// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer: not the real playerAnimator. Plays the named animation (moves nothing).
package dev.kosmx.playerAnim.api.layered;

import net.minecraft.resources.ResourceLocation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final ResourceLocation animation;

    public KeyframeAnimationPlayer(ResourceLocation animation) { this.animation = animation; }

    public ResourceLocation getAnimationId() { return animation; }
    /**
     * Never ends, unlike playerAnimator's, which stops after its last keyframe.
     */
    @Override public boolean isActive() { return true; }
}
