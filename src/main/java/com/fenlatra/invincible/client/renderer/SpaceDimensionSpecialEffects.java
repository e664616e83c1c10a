/*
 * Sky effects for the space dimension. They match the moon's effects except that the ground flag
 * is off and SpaceSkyRenderer is called with false instead of true. Fog is black and clouds are
 * never drawn.
 */
package com.fenlatra.invincible.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class SpaceDimensionSpecialEffects extends DimensionSpecialEffects {

    public SpaceDimensionSpecialEffects() {
        // The arguments set a NaN cloud height and turn the ground flag off, with no vanilla sky
        // type, bright lightmap or constant ambient light.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 biomeFogColor, float sunHeight) {
        return biomeFogColor.multiply(0, 0, 0);
    }

    @Override
    public boolean isFoggyAt(int camX, int camY) {
        // Returning false keeps the thick, close fog off at every camera position.
        return false;
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTicks,
        Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix,
        boolean isFoggy, Runnable setupFog) {
        SpaceSkyRenderer.render(modelViewMatrix, projectionMatrix, false);
        return true;
    }

    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTicks,
        PoseStack poseStack, double camX, double camY, double camZ,
        Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        // Returning true reports the clouds as handled, so vanilla draws none and this method
        // draws nothing either.
        return true;
    }
}
