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
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) { super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), slim), 0.5f); }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return DefaultPlayerSkin.getDefaultTexture();
    }
}
