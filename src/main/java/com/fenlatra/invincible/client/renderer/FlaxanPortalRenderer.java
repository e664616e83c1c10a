package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.dimension.FlaxanPortalBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renders the Flaxan Portal block's model scaled up three times, translucent and fullbright,
 * tinted with the block entity's colour pulsing over time. Rendered even when the block itself
 * is off screen, out to a view distance of 128 blocks.
 */
@OnlyIn(Dist.CLIENT)
public class FlaxanPortalRenderer implements BlockEntityRenderer<FlaxanPortalBlockEntity> {

    /**
     * Packed light with block and sky light both at 15, so the model ignores world lighting.
     */
    private static final int FULLBRIGHT = 0xF000F0;

    public FlaxanPortalRenderer(BlockEntityRendererProvider.Context context) {}

    @Override public boolean shouldRenderOffScreen(FlaxanPortalBlockEntity be) { return true; }
    @Override public int getViewDistance() { return 128; }

    @Override
    public void render(FlaxanPortalBlockEntity be, float tick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int light, int overlay) {
        BlockState state = be.getBlockState();
        // With no level, the pulse uses game time 0.
        long gt = be.getLevel() != null ? be.getLevel().getGameTime() : 0L;

        // Pulse the tint: 60 % – 100 % brightness on a sine wave.
        float t = (gt + tick) * 0.08f;
        // t advances 0.08 per tick, so one pulse lasts 2π / 0.08 ≈ 79 ticks, about 4 seconds.
        float bright = 0.80f + 0.20f * (float) Math.sin(t);
        int raw = be.getTintColor();
        // The tint's alpha byte is ignored. Example: 0xFF8000 at brightness 0.6 gives r 0.6, g ≈
        // 0.30, b 0.
        float tr = ((raw >> 16) & 0xFF) / 255f * bright;
        float tg = ((raw >> 8)  & 0xFF) / 255f * bright;
        float tb = (raw & 0xFF)         / 255f * bright;

        // Use a translucent buffer so the model is see-through and blends.
        BlockRenderDispatcher brd = Minecraft.getInstance().getBlockRenderer();
        BakedModel model = brd.getBlockModel(state);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.translucent());

        // Scale the block model up around the block's horizontal centre.
        float scale = 3.0f;
        // Push and pop must stay paired, or the scale leaks into later renders.
        poseStack.pushPose();
        // Scaling about (0.5, 0, 0.5) keeps the model's base on the block floor. It spans -1 to 2
        // in x and z and rises to y 3.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.scale(scale, scale, scale);
        poseStack.translate(-0.5, 0.0, -0.5);

        brd.getModelRenderer().renderModel(
                poseStack.last(), consumer,
                state, model,
                tr, tg, tb, FULLBRIGHT, OverlayTexture.NO_OVERLAY);

        poseStack.popPose();
    }
}
