/*
 * Draws Atom Eve's flight energy fields as four glowing textured quads, one at each hand and foot,
 * only while that character is flying. A UUID-keyed map holds each player's spin angle and
 * smoothed scale and opacity, updated on every render call, so the fields spin faster, shrink and
 * brighten as horizontal speed rises. Each quad is placed by its limb's current model transform,
 * moved to the limb tip, spun, tilted, scaled and drawn at full brightness.
 */
package com.fenlatra.invincible.client.layer;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class AtomEveEnergyFieldLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

	private static final RenderType FIELD_RENDER_TYPE = RenderType.entityTranslucentEmissive(
			ResourceLocation.fromNamespaceAndPath(
					"invincible", "textures/effects/atom_eve_field.png"));

	// offset from the limb pivot down to the hand/foot tip
	private static final float HAND_TIP_Y = 10f / 16f;
	/**
	 * Offsets are in model pixels: 10 and 12 sixteenths of a unit below the limb pivot.
	 */
	private static final float FOOT_TIP_Y = 12f / 16f;

	/**
	 * Per-player state: index 0 is spin in degrees, 2 the smoothed scale, 3 the smoothed opacity.
	 */
	private static final Map<UUID, float[]> STATE = new HashMap<>();

	public AtomEveEnergyFieldLayer(
			RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
					   AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
					   float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

		PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
		if (!data.flying() || data.characterType() != CharacterType.ATOM_EVE) return;

		Vec3 vel = player.getDeltaMovement();
		float hSpeed = (float) Math.sqrt(vel.x * vel.x + vel.z * vel.z);
		final float fieldMaxSpeed = 0.55f;
		// Example: a horizontal speed of 0.275 gives speedT 0.5; anything at or above 0.55 clamps
		// to 1.
		float speedT = Math.min(1f, hSpeed / fieldMaxSpeed);

		float[] s = STATE.computeIfAbsent(player.getUUID(), k -> new float[]{0f, 0f, 0.30f, 0.60f});

		// Spin grows 1.8 degrees per call at rest, up to 5.8 at full speed.
		s[0] += 1.8f + speedT * 4f;

		// One subtraction suffices because each step is far below 360.
		if (s[0] > 360f) s[0] -= 360f;

		// gentle pulse
		float pulse = (float) Math.sin(ageInTicks * 0.12f) * 0.12f + 1.0f;
		float targetScale   = lerp(0.30f, 0.22f, speedT) * pulse;
		float targetOpacity = lerp(0.85f, 1.00f, speedT);

		// Each call closes 15% of the scale gap and 12% of the opacity gap, easing size and
		// brightness changes.
		s[2] = lerp(s[2], targetScale,   0.15f);
		s[3] = lerp(s[3], targetOpacity, 0.12f);

		float scale   = s[2];
		float opacity = s[3];
		float spin    = s[0];

		PlayerModel<AbstractClientPlayer> model = this.getParentModel();
		VertexConsumer consumer = bufferSource.getBuffer(FIELD_RENDER_TYPE);

		renderField(poseStack, consumer, player, model, BoneAnchor.LEFT_HAND,   scale,       opacity, spin,        speedT);
		// Each field's spin is offset by 45 degrees from the previous one so the four are out of
		// phase.
		renderField(poseStack, consumer, player, model, BoneAnchor.RIGHT_HAND,  scale,       opacity, spin + 45f,  speedT);
		renderField(poseStack, consumer, player, model, BoneAnchor.LEFT_FOOT,   scale * 1.3f,opacity, spin + 90f,  speedT);
		renderField(poseStack, consumer, player, model, BoneAnchor.RIGHT_FOOT,  scale * 1.3f,opacity, spin + 135f, speedT);
	}

	private void renderField(PoseStack poseStack, VertexConsumer consumer,
							 AbstractClientPlayer player, PlayerModel<AbstractClientPlayer> model,
							 BoneAnchor anchor, float scale, float opacity, float spin, float speedT) {

		// Push and pop keep each field's limb transform from leaking into the next field.
		poseStack.pushPose();

		switch (anchor) {
			case LEFT_HAND -> {
				// Uses the limb's current pose, so the field follows arm and leg animation.
				model.leftArm.translateAndRotate(poseStack);
				poseStack.translate(0f, HAND_TIP_Y, 0f);
			}
			case RIGHT_HAND -> {
				model.rightArm.translateAndRotate(poseStack);
				poseStack.translate(0f, HAND_TIP_Y, 0f);
			}
			case LEFT_FOOT -> {
				model.leftLeg.translateAndRotate(poseStack);
				poseStack.translate(0f, FOOT_TIP_Y, 0f);
			}
			case RIGHT_FOOT -> {
				model.rightLeg.translateAndRotate(poseStack);
				poseStack.translate(0f, FOOT_TIP_Y, 0f);
			}
		}


		// Spin about Y is applied before the tilt, so the field turns in the limb's frame.
		poseStack.mulPose(Axis.YP.rotationDegrees(spin));

		if (anchor == BoneAnchor.LEFT_HAND || anchor == BoneAnchor.RIGHT_HAND) {
			// dirigir solo por tilt (X). Nada de sway lateral.
			float tiltX = lerp(90f, 20f, speedT); // 90 = plano, 20 = muy inclinado
			poseStack.mulPose(Axis.XP.rotationDegrees(tiltX));
		} else {
			// plano horizontal fijo en pies
			poseStack.mulPose(Axis.XP.rotationDegrees(90f));
		}

		// Scaling the unit quad makes a field at scale 0.30 span 0.30 units.
		poseStack.scale(scale, scale, scale);

		// colore
		int alpha = (int) (opacity * 255);
		int r = 255;
		// Feet come out as (255, 60, 200), hands as (255, 80, 220).
		int g = (anchor == BoneAnchor.LEFT_FOOT || anchor == BoneAnchor.RIGHT_FOOT) ? 60 : 80;
		int b = (anchor == BoneAnchor.LEFT_FOOT || anchor == BoneAnchor.RIGHT_FOOT) ? 200 : 220;

		// A unit square centred on the origin, so spin and tilt pivot at the limb tip.
		drawQuad(poseStack, consumer, -0.5f, -0.5f, 1f, 1f, r, g, b, alpha);

		poseStack.popPose();
	}


	private void drawQuad(PoseStack poseStack, VertexConsumer consumer,
						  float x, float y, float w, float h,
						  int r, int g, int b, int a) {
		// Emits one quad with UVs spanning the whole texture, fixed light 0xF000F0 in place of the
		// packed light passed to render, and a +Z normal.
		Matrix4f matrix = poseStack.last().pose();
		float x2 = x + w, y2 = y + h;
		consumer.addVertex(matrix, x,  y2, 0f).setColor(r, g, b, a).setUv(0f, 1f)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 0f, 1f);
		consumer.addVertex(matrix, x2, y2, 0f).setColor(r, g, b, a).setUv(1f, 1f)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 0f, 1f);
		consumer.addVertex(matrix, x2, y,  0f).setColor(r, g, b, a).setUv(1f, 0f)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 0f, 1f);
		consumer.addVertex(matrix, x,  y,  0f).setColor(r, g, b, a).setUv(0f, 0f)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 0f, 1f);
	}

	private enum BoneAnchor {
		LEFT_HAND,
		RIGHT_HAND,
		LEFT_FOOT,
		RIGHT_FOOT
	}

	/**
	 * Unclamped: t of 0 gives a, 1 gives b.
	 */
	private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
}
