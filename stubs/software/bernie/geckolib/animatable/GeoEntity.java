// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity: not the real GeckoLib.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {}
