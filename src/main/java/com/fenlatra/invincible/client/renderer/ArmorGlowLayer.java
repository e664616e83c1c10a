package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.entity.ArmorEntity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.texture.AutoGlowingTexture;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * The deployed armour's emissive pass, built on GeckoLib's {@link AutoGlowingGeoLayer}.
 *
 * <p>The pass is only drawn for textures whose emissive companion exists in the resource
 * manager; otherwise the layer returns {@code null} and draws nothing. Each texture is looked up
 * once and the answer remembered until {@link #forgetWhatGlows()} is called.
 */
public class ArmorGlowLayer extends AutoGlowingGeoLayer<ArmorEntity> {

    /**
     * Keyed by base texture. Negative answers are kept too, so a texture without a mask is looked
     * up only once.
     */
    private static final Map<ResourceLocation, Boolean> HAS_MASK = new HashMap<>();

    public ArmorGlowLayer(GeoRenderer<ArmorEntity> renderer) {
        super(renderer);
    }

    @Override
    @Nullable
    protected RenderType getRenderType(ArmorEntity armor, @Nullable MultiBufferSource bufferSource) {
        // A null render type makes the layer draw nothing for this armour.
        return hasMask(getTextureResource(armor)) ? super.getRenderType(armor, bufferSource) : null;
    }

    // Resource-manager lookup of the emissive companion, memoised per texture.
    private static boolean hasMask(ResourceLocation texture) {
        // The answer stays cached until forgetWhatGlows(), so a mask added or removed by a
        // resource change is not seen before then.
        return HAS_MASK.computeIfAbsent(texture,
                base -> Minecraft.getInstance().getResourceManager()
                        .getResource(AutoGlowingTexture.getEmissiveResource(base))
                        .isPresent());
    }

    /**
     * Drop the memoised texture checks, so the next render looks each texture up again.
     */
    public static void forgetWhatGlows() {
        HAS_MASK.clear();
    }

}
