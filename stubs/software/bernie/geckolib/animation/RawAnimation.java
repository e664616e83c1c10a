// Stand-in for GeckoLib's software.bernie.geckolib.animation.RawAnimation: not the real GeckoLib.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** The named animations to play, in order, each with its loop type. */
public final class RawAnimation {
    public record Stage(String animationName, Animation.LoopType loopType) {}

    private final List<Stage> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String name) { return then(name, Animation.LoopType.PLAY_ONCE); }
    public RawAnimation thenPlayAndHold(String name) { return then(name, Animation.LoopType.HOLD_ON_LAST_FRAME); }
    public RawAnimation thenLoop(String name) { return then(name, Animation.LoopType.LOOP); }

    public RawAnimation then(String name, Animation.LoopType loopType) {
        stages.add(new Stage(name, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() { return stages; }
}
