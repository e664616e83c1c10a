// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer: not the real game class.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Both variants bake the PLAYER layer here; the game bakes PLAYER_SLIM for the slim one.
     */
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) { super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), slim), 0.5f); }

    /** RenderPlayerEvent.Pre (cancellable) around the body and its layers, then Post. */
    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffers, int packedLight) {
        var bus = net.neoforged.neoforge.common.NeoForge.EVENT_BUS;
        if (bus.post(new net.neoforged.neoforge.client.event.RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, packedLight)).isCanceled()) return;
        super.render(player, entityYaw, partialTick, poseStack, buffers, packedLight);
        bus.post(new net.neoforged.neoforge.client.event.RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffers, packedLight));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        // Always the default texture here; the game gives the player's own skin.
        return DefaultPlayerSkin.getDefaultTexture();
    }
}
