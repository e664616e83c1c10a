// Stand-in for GeckoLib's software.bernie.geckolib.animation.PlayState: not the real GeckoLib.
package software.bernie.geckolib.animation;

public enum PlayState { CONTINUE, STOP }
