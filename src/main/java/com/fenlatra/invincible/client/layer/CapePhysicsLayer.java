/*
 * Draws a cape from the player's Curios slot as a strip of twelve hinged quads behind the body,
 * moved by a per-player spring simulation. render finds the cape item and runs runPhysics once per
 * game tick, saving the old angles first. It then blends the old and new angles by partialTick and
 * adds a time-based wave from flutter. Each stored angle is absolute from the body. At draw time
 * each segment rotates by its difference from the segment above, then moves down one segment, so
 * rotations build up along the chain. State per player sits in a static map keyed by UUID until
 * clearStates empties it.
 */
package com.fenlatra.invincible.client.layer;

import com.fenlatra.invincible.equipment.CapeItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CapePhysicsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * All state arrays are sized by this count; w = i / (SEGMENTS - 1) runs from 0 at the top edge
     * to 1 at the bottom, so the count must be at least 2.
     */
    private static final int SEGMENTS = 12;
    // Sizes in texture pixels
    private static final float SEGMENT_HEIGHT = 1.8f;
    /**
     * Ten pixels gives halfW = 10 / 2 / 16 = 0.3125 blocks and uvRight = 10 / 32 = 0.3125.
     */
    private static final float CAPE_WIDTH = 10f;
    /**
     * The twelve segments cover 12 × 1.8 = 21.6 pixels, so V runs from 0 to 0.675 of this 32-pixel
     * texture.
     */
    private static final float TEXTURE_WIDTH = 32f;
    private static final float TEXTURE_HEIGHT = 32f;

    /**
     * Static, so every instance of this layer shares one map; entries are made on first render and
     * removed only by clearStates.
     */
    private static final Map<UUID, CapePhysicsState> STATES = new HashMap<>();

    public CapePhysicsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        CapeItem capeItem = getCapeFromCurios(player);
        if (capeItem == null) return;

        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(
                "invincible", "textures/item/cape/" + capeItem.getCapeId() + ".png");

        // A new state has lastPhysicsTick = -1, which forces a physics step on its first frame.
        CapePhysicsState state = STATES.computeIfAbsent(player.getUUID(), k -> new CapePhysicsState());

        // Seconds at 20 ticks per second, with partialTick included so the flutter wave moves
        // smoothly between ticks.
        double smoothTime = (player.tickCount + partialTick) / 20.0;
        int currentTick = player.tickCount;
        // render can run several times per tick, so the simulation advances only when tickCount
        // changes; copying before the step leaves prevAngles holding the last tick's result for
        // interpolation.
        if (currentTick != state.lastPhysicsTick) {
            System.arraycopy(state.segmentAngles, 0, state.prevAngles, 0, SEGMENTS);
            state.lastPhysicsTick = currentTick;
            runPhysics(state, player);
        }

        boolean flying = player.getAbilities().flying;
        boolean sprinting = player.isSprinting();
        boolean onGround = player.onGround();
        // Taken from the movement vector, while runPhysics measures speed from the change in
        // position.
        float flySpeed = horizontalSpeed(player.getDeltaMovement().x, player.getDeltaMovement().z);

        // Reused scratch array, overwritten each frame, so no new array is made per render.
        float[] fullAngles = state.fullAngles;

        for (int i = 0; i < SEGMENTS; i++) {
            float w = i / (float) (SEGMENTS - 1);
            float base = Mth.lerp(partialTick, state.prevAngles[i], state.segmentAngles[i]);
            fullAngles[i] = base + flutter(i, w, smoothTime, flying, sprinting, onGround, flySpeed);
        }

        poseStack.pushPose();
        // Moves into the body part's pivot and rotation, so the cape follows the body's pose.
        this.getParentModel().body.translateAndRotate(poseStack);

        // Moves the top edge a little up and 0.145 blocks behind the body pivot, just past the
        // back of the body.
        poseStack.translate(0.0f, -0.04f, 0.145f);

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutout(texture));

        float uvRight = CAPE_WIDTH / TEXTURE_WIDTH;
        float halfW = CAPE_WIDTH / 2f / 16f;
        float segH = SEGMENT_HEIGHT / 16f;

        for (int i = 0; i < SEGMENTS; i++) {
            // Segment 0 hinges on the body itself; if fullAngles are 10 and 25, segment 1 rotates
            // a further 15 degrees, for 25 in total.
            float parentAngle = (i == 0) ? 0f : fullAngles[i - 1];
            float relAngle = fullAngles[i] - parentAngle;

            poseStack.mulPose(Axis.XP.rotationDegrees(relAngle));

            // For i = 2 the strip spans V from 3.6 / 32 = 0.1125 to 5.4 / 32 = 0.16875.
            float uvTop = (i * SEGMENT_HEIGHT) / TEXTURE_HEIGHT;
            float uvBottom = ((i + 1) * SEGMENT_HEIGHT) / TEXTURE_HEIGHT;
            PoseStack.Pose last = poseStack.last();
            Matrix4f m = last.pose();

            // The front quad faces +z; the same corners follow below in reverse order with a -z
            // normal, so the cape shows from both sides.
            consumer.addVertex(m, -halfW, 0, 0).setColor(255, 255, 255, 255)
                    .setUv(0, uvTop).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, 1);
            consumer.addVertex(m, halfW, 0, 0).setColor(255, 255, 255, 255)
                    .setUv(uvRight, uvTop).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, 1);
            consumer.addVertex(m, halfW, segH, 0).setColor(255, 255, 255, 255)
                    .setUv(uvRight, uvBottom).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, 1);
            consumer.addVertex(m, -halfW, segH, 0).setColor(255, 255, 255, 255)
                    .setUv(0, uvBottom).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, 1);

            consumer.addVertex(m, -halfW, segH, 0).setColor(255, 255, 255, 255)
                    .setUv(0, uvBottom).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, -1);
            consumer.addVertex(m, halfW, segH, 0).setColor(255, 255, 255, 255)
                    .setUv(uvRight, uvBottom).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, -1);
            consumer.addVertex(m, halfW, 0, 0).setColor(255, 255, 255, 255)
                    .setUv(uvRight, uvTop).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, -1);
            consumer.addVertex(m, -halfW, 0, 0).setColor(255, 255, 255, 255)
                    .setUv(0, uvTop).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(packedLight).setNormal(last, 0, 0, -1);

            // Moves along the already rotated y axis, so the next segment hinges on this segment's
            // bottom edge.
            poseStack.translate(0.0f, segH, 0.0f);
        }

        poseStack.popPose();
    }

    /**
     * Runs one damped-spring step per tick for each segment, pulling its angle toward a target set
     * by movement mode, speed, vertical velocity and turning.
     */
    private static void runPhysics(CapePhysicsState state, AbstractClientPlayer player) {
        double ddx = player.getX() - player.xOld;
        double ddz = player.getZ() - player.zOld;
        float speed = (float) Math.sqrt(ddx * ddx + ddz * ddz);
        float vy = (float) player.getDeltaMovement().y;
        float flySpeed = horizontalSpeed(player.getDeltaMovement().x, player.getDeltaMovement().z);

        float yRot = player.getYRot();
        // Wrapping keeps the turn small across the ±180 seam: going from 170 to -170 gives 20, not
        // -340.
        float rotDelta = Mth.wrapDegrees(yRot - state.lastYRot);
        state.lastYRot = yRot;

        boolean onGround = player.onGround();
        boolean sprinting = player.isSprinting();
        boolean flying = player.getAbilities().flying;

        // On landing after a flying or airborne tick, the velocity drops by 9 × w degrees per
        // tick, so the bottom segment snaps down hard and the top does not move.
        if (state.wasFlying && onGround) {
            for (int i = 0; i < SEGMENTS; i++) {
                float w = i / (float) (SEGMENTS - 1);
                state.segmentVelocities[i] -= 9.0f * w;
            }
        }
        state.wasFlying = flying || !onGround;

        for (int i = 0; i < SEGMENTS; i++) {
            float w = i / (float) (SEGMENTS - 1);
            float target;

            if (flying) {
                // Flying: horizontal speed separates dive (snap up) from cruise (wagging back)
                if (flySpeed < 0.02f) {
                    target = 4f * w;
                } else if (flySpeed < 0.3f) {
                    // t maps flySpeed from 0.02 to 0.3 onto 0 to 1; for example 0.16 gives t = 0.5
                    // and a target of 46.5 × w.
                    float t = (flySpeed - 0.02f) / 0.28f;
                    target = Mth.lerp(t, 18f, 75f) * w;
                } else {
                    // For example flySpeed 0.5 gives 75 + 20 = 95, which is capped at 88.
                    target = Math.min(75f + flySpeed * 40f, 88f) * w;
                }
                // A negative vy (descending) raises the target and climbing lowers it; for example
                // vy = -0.2 adds 16 × w.
                target += vy * -80f * w;

            } else if (!onGround) {
                // Falling / jumping
                target = speed * 85f * w - vy * 80f * w;

            } else if (sprinting) {
                target = speed * 150f * w + 18f * w;

            } else {
                // A player standing nearly still gets a slight tuck of -3 × w.
                target = speed > 0.01f ? speed * 85f * w : -3f * w;
            }

            // Turn inertia - rapid spinning lifts/swings the cape
            target += Math.abs(rotDelta) * 2.0f * w;

            // Clamp: capes can't fly backward past ~15, can't flip past ~88 (near vertical)
            target = Mth.clamp(target, -15f, 88f);

            // A fast dive makes every segment 1.5 times stiffer, so it reaches the steep target
            // sooner.
            float urgency = (flying && flySpeed >= 0.3f) ? 1.5f : 1.0f;
            // Stiffness runs from 0.42 at the top to 0.18 at the bottom, so the lower cape lags
            // behind the upper.
            float stiffness = Mth.lerp(w, 0.42f, 0.18f) * urgency;
            float damping = Mth.lerp(w, 0.82f, 0.70f);

            // A damped spring: from angle 0 and velocity 0 toward target 40 at w = 1, v = 40 ×
            // 0.18 × 0.70 = 5.04, and the angle becomes 5.04.
            state.segmentVelocities[i] =
                    (state.segmentVelocities[i] + (target - state.segmentAngles[i]) * stiffness) * damping;
            state.segmentAngles[i] += state.segmentVelocities[i];
        }
    }

    /**
     * Returns a sine offset that is added each frame and never stored; the phase shift i times a
     * constant sends a wave down the cape, and scaling by w keeps the top edge still.
     */
    private static float flutter(int i, float w, double smoothTime, boolean flying,
                                 boolean sprinting, boolean onGround, float flySpeed) {
        if (flying) {
            if (flySpeed < 0.02f) {
                // Hover - very slow, tiny movement
                return (float) Math.sin(smoothTime * 1.6 + i * 0.45) * 1.5f * w;
            } else if (flySpeed >= 0.3f) {
                // Dive - harder, more urgent wagging, clearly different from cruise
                float amp = Mth.clamp(flySpeed * 18f, 4f, 9f);
                // For example flySpeed 0.4 gives amp = clamp(7.2, 4, 9) = 7.2 degrees.
                return (float) Math.sin(smoothTime * 9.0 + i * 0.32) * amp * w;
            } else {
                // Cruise - slow graceful back-and-forth, the hero pose
                float amp = Mth.clamp(flySpeed * 60f + 2f, 2f, 12f);
                // For example flySpeed 0.1 gives amp = 8; the clamp keeps it between 2 and 12.
                return (float) Math.sin(smoothTime * 4.5 + i * 0.55) * amp * w;
            }
        }
        if (!onGround) {
            return (float) Math.sin(smoothTime * 3.2 + i * 0.65) * 7f * w;
        }
        if (sprinting) {
            return (float) Math.sin(smoothTime * 7.5 + i * 0.5) * 5.5f * w;
        }
        // Idle - barely perceptible breathing
        return (float) Math.sin(smoothTime * 1.4 + i * 0.4) * 2f * w;
    }

    /**
     * Drops the state of every player; the next render makes fresh state at rest.
     */
    public static void clearStates() {
        STATES.clear();
    }

    private static float horizontalSpeed(double dx, double dz) {
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Returns the item of the first equipped curio that is a CapeItem, or null when the player has
     * no Curios inventory or no such curio.
     */
    private CapeItem getCapeFromCurios(AbstractClientPlayer player) {
        Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player);
        if (opt.isEmpty()) return null;
        Optional<SlotResult> slot = opt.get().findFirstCurio(stack -> stack.getItem() instanceof CapeItem);
        if (slot.isEmpty()) return null;
        return (CapeItem) slot.get().stack().getItem();
    }

    /**
     * Angles are in degrees and velocities in degrees per tick; segmentAngles holds the current
     * tick, prevAngles the tick before, and fullAngles is scratch space for each frame.
     */
    private static class CapePhysicsState {
        final float[] segmentAngles = new float[SEGMENTS];
        final float[] prevAngles = new float[SEGMENTS];
        final float[] segmentVelocities = new float[SEGMENTS];
        final float[] fullAngles = new float[SEGMENTS];
        float lastYRot = 0f;
        int lastPhysicsTick = -1;
        boolean wasFlying = false;
    }
}
