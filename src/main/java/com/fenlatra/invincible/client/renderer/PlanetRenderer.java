/*
 * Draws a planet entity with its GeckoLib model, scaled so the model's radius matches the planet's
 * own radius, and without a ground shadow.
 */
package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.client.model.PlanetModel;
import com.fenlatra.invincible.entity.PlanetEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PlanetRenderer extends GeoEntityRenderer<PlanetEntity> {

    /** Radius of the planet model in model space, used to scale it to the planet's radius. */
    private static final float MODEL_RADIUS_BLOCKS = 0.625f;

    public PlanetRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlanetModel());
        // A zero radius turns off the shadow drawn under the entity.
        this.shadowRadius = 0.0f;
    }

    @Override
    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack,
                                    PlanetEntity animatable, BakedGeoModel model, boolean isReRender,
                                    float partialTick, int packedLight, int packedOverlay) {
        // The model's radius is mapped onto the planet's radius. For example, a planet of radius
        // 10 gives 10 / 0.625 = 16, so the default scaling receives width and height scales
        // multiplied by 16.
        float scale = animatable.planet().radius() / MODEL_RADIUS_BLOCKS;
        super.scaleModelForRender(widthScale * scale, heightScale * scale, poseStack,
                animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }
}
