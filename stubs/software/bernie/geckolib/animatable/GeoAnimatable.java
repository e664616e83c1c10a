// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoAnimatable: not the real GeckoLib.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** Triggers a triggerable animation on the named controller (all controllers when null); kept on the animatable. */
    default void triggerAnim(String controllerName, String animName) {
        // No server-to-client sync here, unlike GeckoLib.
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }
}
