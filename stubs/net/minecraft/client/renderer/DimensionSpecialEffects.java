// Stand-in for Minecraft's net.minecraft.client.renderer.DimensionSpecialEffects: not the real game class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    /** Effects by the name dimension types give, filled by RegisterDimensionSpecialEffectsEvent. */
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
    /**
     * All arguments are dropped; the game's class keeps them for cloud height, sky type and
     * lighting.
     */
    protected DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {}

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);
    public abstract boolean isFoggyAt(int x, int y);

    public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) { return false; }
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, double camX, double camY, double camZ, Matrix4f modelViewMatrix, Matrix4f projectionMatrix) { return false; }

    public enum SkyType { NONE, NORMAL }
}
