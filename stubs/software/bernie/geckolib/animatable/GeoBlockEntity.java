// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoBlockEntity: not the real GeckoLib.
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {}
