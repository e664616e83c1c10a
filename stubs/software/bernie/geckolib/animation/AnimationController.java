// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationController: not the real GeckoLib. Keeps its current and triggered animation; plays nothing.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;

    /**
     * transitionTicks is ignored here, so switches are instant; GeckoLib blends over that many
     * ticks.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable; this.name = name; this.handler = handler;
    }

    public String getName() { return name; }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        return true;
    }

    public RawAnimation getTriggeredAnimation() { return triggeredAnimation; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    public void setAnimation(RawAnimation animation) { currentAnimation = animation; }
    public void forceAnimationReset() { currentAnimation = null; }

    /** Stand-in: a frame's step: the triggered animation, else the one the state handler sets while it continues; null when stopped. */
    public RawAnimation process() {
        if (triggeredAnimation != null) return triggeredAnimation;
        // The handler always sees zero limb swing and not moving; GeckoLib fills both from a
        // walking entity.
        return handler.handle(new AnimationState<>(animatable, 0, false, this)) == PlayState.CONTINUE ? currentAnimation : null;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
