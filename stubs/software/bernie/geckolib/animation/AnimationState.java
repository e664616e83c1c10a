// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationState: not the real GeckoLib.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float limbSwingAmount;
    private final boolean isMoving;
    private final AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwingAmount, boolean isMoving, AnimationController<T> controller) {
        this.animatable = animatable; this.limbSwingAmount = limbSwingAmount; this.isMoving = isMoving; this.controller = controller;
    }

    public T getAnimatable() { return animatable; }
    public float getLimbSwingAmount() { return limbSwingAmount; }
    public boolean isMoving() { return isMoving; }
    public AnimationController<T> getController() { return controller; }
    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
