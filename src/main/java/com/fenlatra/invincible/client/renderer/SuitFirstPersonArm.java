package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.suit.SuitTransitions;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;

/** Draws the tech jacket's arm in first person once the arms part is drawn. */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class SuitFirstPersonArm {

    private SuitFirstPersonArm() {}

    /**
     * Arm-fit tuning values. One set drives both arms; the X offset, yaw and roll
     * are mirrored for the left arm. {@link #asJavaSource()} prints the current
     * values as Java assignments.
     */
    public static final class Fit {
        private Fit() {}

        public static float scale = 0.85f;
        public static float offsetX = 0.06f;
        public static float offsetY = 1.4f;
        public static float offsetZ = -0.25f;
        public static float pitchDeg = 12f;
        public static float yawDeg = -8f;
        public static float rollDeg = 0f;

        public static void reset() {
            scale = 0.85f;
            offsetX = 0.06f;
            offsetY = 1.4f;
            offsetZ = -0.25f;
            pitchDeg = 12f;
            yawDeg = -8f;
            rollDeg = 0f;
        }

        public static String asJavaSource() {
            return String.format(Locale.ROOT,
                    "scale = %sf; offsetX = %sf; offsetY = %sf; offsetZ = %sf; "
                            + "pitchDeg = %sf; yawDeg = %sf; rollDeg = %sf;",
                    scale, offsetX, offsetY, offsetZ, pitchDeg, yawDeg, rollDeg);
        }
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        if (!SuitAccess.isTechJacket(player)) return;
        SuitState suit = SuitAccess.get(player);
        if (!SuitTransitions.isDrawn(suit, SuitPart.ARMS)) return;

        // Skip the vanilla arm when the suit fully covers the arms.
        if (suit.covers(SuitPart.ARMS)) {
            // Cancelling only suppresses the vanilla arm; the jacket is still drawn below when the
            // arms are drawn but not fully covered.
            event.setCanceled(true);
        }

        // Only the right arm carries the active form.
        boolean carriesTheForm = event.getArm() == HumanoidArm.RIGHT;
        // The left arm always shows the plain hand form.
        SuitForm form = carriesTheForm ? suit.form() : SuitForm.HAND;

        // Every part except the arms is hidden, so only the arms draw.
        EnumSet<SuitPart> hidden = EnumSet.allOf(SuitPart.class);
        hidden.remove(SuitPart.ARMS);

        // Hide the bones of the arm not being rendered.
        String oppositeArm = event.getArm() == HumanoidArm.RIGHT
                ? "left_arm" : "right_arm";

        PoseStack poseStack = event.getPoseStack();
        // The push happens before the mask is set, and the finally block clears the mask and pops
        // the pose even if rendering throws, so neither leaks into later renders.
        poseStack.pushPose();
        SuitBoneMask.set(hidden, form, true, Set.of(oppositeArm));
        try {
            applyFit(poseStack, event.getArm());
            WornArmorAvatar.renderUnplaced(player, "tech_jacket", poseStack,
                    event.getMultiBufferSource(), event.getPackedLight(),
                    Minecraft.getInstance().getTimer()
                            .getGameTimeDeltaPartialTick(true));
        } finally {
            SuitBoneMask.clear();
            poseStack.popPose();
        }
    }

    /** Mirrors yaw, roll, and X offset for the left arm only. */
    private static void applyFit(PoseStack poseStack, HumanoidArm arm) {
        // The sign of side mirrors the X offset, yaw and roll for the left arm; Y, Z, pitch and
        // scale stay the same on both arms.
        float side = arm == HumanoidArm.RIGHT ? 1f : -1f;
        poseStack.translate(Fit.offsetX * side, Fit.offsetY, Fit.offsetZ);
        poseStack.mulPose(Axis.XP.rotationDegrees(Fit.pitchDeg));
        poseStack.mulPose(Axis.YP.rotationDegrees(Fit.yawDeg * side));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Fit.rollDeg * side));
        // The negative X and Y scale flips the model about both axes, which is a 180 degree turn
        // about Z, while keeping the overall magnitude.
        poseStack.scale(-Fit.scale, -Fit.scale, Fit.scale);
    }
}
