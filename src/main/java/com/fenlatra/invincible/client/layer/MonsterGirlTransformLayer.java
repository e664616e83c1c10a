package com.fenlatra.invincible.client.layer;

import com.fenlatra.invincible.client.ClientPoseState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a transformed monster girl's monster body. Her own body parts are hidden while she is
 * transformed (see ClientGameEvents), so this layer shows them again for its own pass, in the
 * monster texture, then hides them once more.
 */
public class MonsterGirlTransformLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * The monster texture is drawn over the parent model's parts, so it must follow the player
     * skin's UV layout.
     */
    private static final ResourceLocation MONSTER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "invincible", "textures/entity/layer/monster_girl_transformed.png");

    public MonsterGirlTransformLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // For an untransformed player the layer does nothing, and the parts stay as the base
        // renderer left them.
        if (!ClientPoseState.isTransformed(player.getUUID())) return;
        PlayerModel<AbstractClientPlayer> model = getParentModel();
        // Reuses the parent's current pose, so the monster body follows the player's animation.
        setBodyVisible(model, true);
        // The translucent type keeps the texture's alpha, and NO_OVERLAY means the body shows no
        // red hurt tint.
        model.renderToBuffer(poseStack, bufferSource.getBuffer(RenderType.entityTranslucent(MONSTER_TEXTURE)),
                packedLight, OverlayTexture.NO_OVERLAY);
        // The model is shared with the base renderer, so the parts are hidden again to leave the
        // state the rest of the frame expects.
        setBodyVisible(model, false);
    }

    /**
     * Only the six main parts change; the hat, jacket, sleeve and trouser overlays keep their own
     * visibility.
     */
    private static void setBodyVisible(PlayerModel<?> model, boolean visible) {
        model.head.visible = visible;
        model.body.visible = visible;
        model.leftArm.visible = visible;
        model.rightArm.visible = visible;
        model.leftLeg.visible = visible;
        model.rightLeg.visible = visible;
    }
}
