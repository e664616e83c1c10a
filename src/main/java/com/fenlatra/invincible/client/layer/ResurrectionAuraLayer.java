/*
 * Draws a pulsing, glowing copy of the player model around a player while ResurrectionCache
 * reports them as resurrecting. render scales the pose slightly up and renders the parent model
 * again into an emissive translucent buffer with the aura texture, so the copy takes the model's
 * current pose.
 */
package com.fenlatra.invincible.client.layer;

import com.fenlatra.invincible.client.ResurrectionCache;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ResurrectionAuraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation AURA_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "invincible",
            "textures/entity/layer/resurrection_aura.png"
    );

    public ResurrectionAuraLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!ResurrectionCache.isResurrecting(player.getUUID())) return;

        // The scale swings between 1.00 and 1.10 around 1.05; sin(ageInTicks × 0.15) has a period
        // of 2π / 0.15 ≈ 41.9 ticks, about 2.1 seconds.
        float scale = 1.05f + (float) Math.sin(ageInTicks * 0.15f) * 0.05f;
        poseStack.pushPose();
        poseStack.scale(scale, scale, scale);
        VertexConsumer consumer = bufferSource.getBuffer(
                RenderType.entityTranslucentEmissive(AURA_TEXTURE));
        // Reuses the parent model as it was posed for this frame, so the aura follows the player's
        // limbs and head.
        this.getParentModel().renderToBuffer(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
