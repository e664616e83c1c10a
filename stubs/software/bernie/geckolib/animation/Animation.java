// Stand-in for GeckoLib's software.bernie.geckolib.animation.Animation: not the real GeckoLib.
package software.bernie.geckolib.animation;

public final class Animation {
    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
}
