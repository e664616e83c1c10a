package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.client.model.GenericGeoModel;
import com.fenlatra.invincible.flight.FlightPose;
import com.fenlatra.invincible.flight.FlightProfile;
import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Universal GeckoLib renderer for any {@link Mob} + {@link GeoEntity}.
 *
 * <p>Tilts airborne entities by their flight profile and hides the cape bone when
 * nothing is worn in the chest slot.
 */
public class GenericGeoEntityRenderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {

    private static final String CAPE_BONE = "cape";

    public GenericGeoEntityRenderer(EntityRendererProvider.Context ctx, String baseName) {
        // The model is built from baseName.
        super(ctx, new GenericGeoModel<>(baseName));
    }

    /**
     * Convenience: same as {@link #GenericGeoEntityRenderer(EntityRendererProvider.Context, String)}
     * but also sets the render scale.
     */
    public GenericGeoEntityRenderer(EntityRendererProvider.Context ctx, String baseName, float scale) {
        // withScale is applied after the two-argument constructor has set up the model.
        this(ctx, baseName);
        this.withScale(scale);
    }

    public GenericGeoEntityRenderer(EntityRendererProvider.Context ctx, GeoModel<T> model) {
        super(ctx, model);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public GenericGeoEntityRenderer<T> shadow(float radius) {
        this.shadowRadius = radius;
        return this;
    }

    /**
     * Apply a flight tilt — bank from the yaw rate, pitch from the vertical velocity — using
     * the entity's {@link FlightProfile}. No-op if the profile says it can't fly.
     */
    public static <E extends Mob & GeoEntity> void applyFlightTilt(PoseStack poseStack, E mob) {
        FlightProfile prof = FlightProfileRegistry.forEntity(mob);
        // A profile that can't fly gets no tilt, even while airborne.
        if (!prof.canFly()) return;
        FlightProfile.TiltProfile tp = prof.tilt();
        // Bank comes from how far the yaw moved since the last tick (getYRot against yRotO),
        // capped at maxBankDeg.
        float bank = FlightPose.bankFromYawRate(
                mob.getYRot(), mob.yRotO, tp.yawBankGain(), tp.maxBankDeg());
        float pitch = FlightPose.pitchFromVerticalVelocity(
                mob.getDeltaMovement().y, tp.pitchGain(), tp.maxPitchDeg());
        // Bank around Z is applied before pitch around X. Swapping them changes the result once
        // both are non-zero.
        poseStack.mulPose(Axis.ZP.rotationDegrees(bank));
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
    }

    /**
     * Hide the model's "cape" bone when nothing is equipped in chest armor slot.
     * No-op if the model has no cape bone.
     */
    private static void hideCapeIfNotWorn(Mob mob, BakedGeoModel model) {
        // Set every frame, so the cape reappears as soon as a chest item is equipped.
        model.getBone(CAPE_BONE).ifPresent(bone ->
                bone.setHidden(mob.getItemBySlot(EquipmentSlot.CHEST).isEmpty()));
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
        // Only tilt while airborne.
        if (!animatable.onGround()) {
            // The tilt and the cape visibility are both set before the base preRender runs.
            applyFlightTilt(poseStack, animatable);
        }
        hideCapeIfNotWorn(animatable, model);
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);
    }
}
