package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.client.model.ArmorGeoModel;
import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.robot.ArmorType;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.RenderUtil;

/**
 * Renders a deployed armour using its GeckoLib model.
 *
 * <p>The worn stand-in copies the player's pose from {@link WornArmorAvatar}; which suit parts
 * and which suit form are visible is decided by {@link SuitBoneMask}.
 */
public class ArmorEntityRenderer extends GeoEntityRenderer<ArmorEntity> {

    /** Visibility each masked bone had before any mask touched it. */
    private final Map<GeoBone, Boolean> maskedVisibility = new HashMap<>();

    /**
     * @param context entity renderer context
     */
    public ArmorEntityRenderer(EntityRendererProvider.Context context) {
        super(context, new ArmorGeoModel());
        this.shadowRadius = 0.5f;
        // Emissive pass; the layer skips textures that have no glow mask.
        this.addRenderLayer(new ArmorGlowLayer(this));
    }

    @Override
    public void preRender(com.mojang.blaze3d.vertex.PoseStack poseStack, ArmorEntity armor,
                          BakedGeoModel model, MultiBufferSource bufferSource,
                          com.mojang.blaze3d.vertex.VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, int colour) {
        // The base preRender runs first. The bone visibility and rotations below are set after it.
        super.preRender(poseStack, armor, model, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, colour);
        // In first person no pose is copied; only the part mask applies.
        if (SuitBoneMask.firstPerson()) {
            rememberVisibility(model);
            applyPartMask(model);
            return;
        }
        HumanoidModel<?> pose = WornArmorAvatar.poseSource();
        // Only the worn stand-in borrows the player's pose.
        if (!WornArmorAvatar.isStandIn(armor)) {
            maskedVisibility.forEach(GeoBone::setHidden);
            return;
        }
        if (pose == null) {
            reportPoseless(armor);
            return;
        }
        // Bone names must match the GeckoLib model. A missing bone is skipped without error.
        match(model, "head", pose.head);
        match(model, "body", pose.body);
        match(model, "left_arm", pose.leftArm);
        match(model, "right_arm", pose.rightArm);
        match(model, "left_leg", pose.leftLeg);
        match(model, "right_leg", pose.rightLeg);
        // The mask runs after the pose copy and touches only visibility.
        rememberVisibility(model);
        applyPartMask(model);
    }

    /** Records the visibility of every maskable bone the first time it is seen. */
    private void rememberVisibility(BakedGeoModel model) {
        for (SuitPart part : SuitPart.values()) {
            for (String boneName : part.bones()) {
                model.getBone(boneName).ifPresent(bone -> maskedVisibility.putIfAbsent(bone, bone.isHidden()));
            }
        }
        for (SuitForm form : SuitForm.values()) {
            model.getBone(form.bone()).ifPresent(bone -> maskedVisibility.putIfAbsent(bone, bone.isHidden()));
        }
    }

    /** Shows only what the {@link SuitBoneMask} says is worn; hides the rest. */
    private static void applyPartMask(BakedGeoModel model) {
        // Every bone of every part is set each frame, shown or hidden, so a part taken out of the
        // hidden set shows again.
        for (SuitPart part : SuitPart.values()) {
            boolean hide = SuitBoneMask.hidden().contains(part);
            for (String boneName : part.bones()) {
                model.getBone(boneName).ifPresent(bone -> bone.setHidden(hide));
            }
        }
        // Only the active form's bone is shown.
        SuitForm active = SuitBoneMask.form();
        // If the active form matches no constant, every form bone ends up hidden.
        for (SuitForm form : SuitForm.values()) {
            boolean hide = form != active;
            model.getBone(form.bone()).ifPresent(bone -> bone.setHidden(hide));
        }
    }

    /** Rate-limit: a pileup of frozen armours shouldn't become a log flood. */
    private static long lastPoselessReport = 0L;
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();

    /**
     * Warns, at most once per second, that a worn stand-in was drawn with no pose to copy.
     */
    private static void reportPoseless(ArmorEntity armor) {
        long now = System.currentTimeMillis();
        // The timestamp is static, so the once-per-second limit is shared by all armours. The
        // first call always logs because the stamp starts at 0.
        if (now - lastPoselessReport < 1000L) {
            return;
        }
        lastPoselessReport = now;
        LOGGER.warn("A worn armour ({}) was drawn with no pose to copy \u2014 it will be frozen. "
                + "Something is rendering a stand-in outside WornArmorAvatar.render.",
                armor.getTypeId());
    }

    /** Mirrors the vanilla {@code ModelPart} rotation onto a GeckoLib bone. */
    private static void match(BakedGeoModel model, String boneName, ModelPart part) {
        model.getBone(boneName).ifPresent(bone -> RenderUtil.matchModelPartRot(part, bone));
    }

    @Override
    public boolean shouldShowName(ArmorEntity armor) {
        // The worn stand-in never shows a name tag.
        return !WornArmorAvatar.isStandIn(armor) && super.shouldShowName(armor);
    }

    /** The armour type's client-side tint, or a neutral grey if it is missing. */
    static int resolveTint(@Nullable ArmorType type) {
        return type != null ? type.tint() : 0x999999;
    }
}
