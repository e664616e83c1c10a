// Stand-in for GeckoLib's software.bernie.geckolib.cache.texture.AutoGlowingTexture: not the real GeckoLib.
package software.bernie.geckolib.cache.texture;

import net.minecraft.resources.ResourceLocation;

public class AutoGlowingTexture {
    /** The glow mask beside a texture: {@code x.png} → {@code x_glowmask.png}. */
    public static ResourceLocation getEmissiveResource(ResourceLocation base) {
        String path = base.getPath();
        return ResourceLocation.fromNamespaceAndPath(base.getNamespace(), path.substring(0, path.length() - 4) + "_glowmask.png");
    }
}
