package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.entity.PilotBodyEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws the body a pilot leaves behind: a player model in its owner's skin, or the default skin
 * when the owner is not known to this client.
 */
@OnlyIn(Dist.CLIENT)
public class PilotBodyRenderer extends LivingEntityRenderer<PilotBodyEntity, PlayerModel<PilotBodyEntity>> {

    public PilotBodyRenderer(EntityRendererProvider.Context context) {
        // False picks the wide-armed player model rather than the slim one, and 0.5 is the shadow
        // radius.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(PilotBodyEntity body) {
        UUID owner = body.getOwnerId();
        var connection = Minecraft.getInstance().getConnection();
        // The default skin is used when the body has no owner, when there is no connection, or
        // when the owner is not in this client's player list.
        PlayerInfo info = owner == null || connection == null ? null : connection.getPlayerInfo(owner);
        return info != null ? info.getSkin().texture() : DefaultPlayerSkin.getDefaultTexture();
    }

    /** The owner's name tag stays with the owner, not the empty body. */
    @Override
    protected boolean shouldShowName(PilotBodyEntity body) {
        // The name tag stays hidden however the body is looked at or named.
        return false;
    }
}
