// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.BakedGeoModel: not the real GeckoLib.
package software.bernie.geckolib.cache.object;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class BakedGeoModel {
    /**
     * Never filled here, so getBone always gives empty.
     */
    private final Map<String, GeoBone> bones = new HashMap<>();

    public Optional<GeoBone> getBone(String name) { return Optional.ofNullable(bones.get(name)); }
}
