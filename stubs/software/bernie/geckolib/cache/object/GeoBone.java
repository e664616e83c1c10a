// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoBone: not the real GeckoLib.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    private final String name;
    private boolean hidden;
    private float rotX, rotY, rotZ;

    public GeoBone(String name) { this.name = name; }

    public String getName() { return name; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    /**
     * Nothing reads these back here; GeckoLib's bone also has getters.
     */
    public void setRotX(float r) { rotX = r; }
    public void setRotY(float r) { rotY = r; }
    public void setRotZ(float r) { rotZ = r; }
}
