// Stand-in for GeckoLib's software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer: not the real GeckoLib.
package software.bernie.geckolib.renderer.layer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.texture.AutoGlowingTexture;
import software.bernie.geckolib.renderer.GeoRenderer;

/**
 * Never draws here; GeckoLib's layer renders the glowmask over the model.
 */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) { super(renderer); }

    protected RenderType getRenderType(T animatable, MultiBufferSource bufferSource) {
        return RenderType.entityTranslucentEmissive(AutoGlowingTexture.getEmissiveResource(getTextureResource(animatable)));
    }
}
