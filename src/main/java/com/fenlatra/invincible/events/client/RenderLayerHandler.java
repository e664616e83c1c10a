/*
 * Adds one extra elytra layer to every player renderer; the layer is shown according to the
 * client's superpower data rather than the equipped item. init walks the skins in the AddLayers
 * event. addElytraRenderLayer then attaches a FlyingHeroElytraLayer built from the event's model
 * set.
 */
package com.fenlatra.invincible.events.client;

import com.fenlatra.invincible.abilities.actives.FlyMode;
import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.superPowers.BaseSuperPower;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;

public class RenderLayerHandler {
    public static void init(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<?, ?> render = event.getSkin(skin);
            // Only PlayerRenderer skins get the layer; any other renderer in the event is left
            // alone.
            if (render instanceof PlayerRenderer pr) {
                addElytraRenderLayer(pr, event.getEntityModels());
            }
        }
    }

    /**
     * The type parameters tie the new layer to the renderer's own entity and model types, so it
     * can be added to that renderer.
     */
    private static <T extends LivingEntity, M extends HumanoidModel<T>> void addElytraRenderLayer(LivingEntityRenderer<T, M> render, EntityModelSet models) {
        render.m_115326_(new FlyingHeroElytraLayer<>(render, models));
    }

    private static class FlyingHeroElytraLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends ElytraLayer<T, M> {
        public FlyingHeroElytraLayer(RenderLayerParent<T, M> entityRenderer, EntityModelSet modelSet) {
            super(entityRenderer, modelSet);
        }

        /**
         * The stack argument is ignored. Wings show only for a player with power data whose power
         * has canFly, is flying and is in FlyMode.SPEED; any other entity gets false.
         */
        @Override
        public boolean shouldRender(ItemStack stack, T entity) {
            if((entity) instanceof Player player) {
                if(!SuperPowerData.hasSuperPower(player.m_20148_())) {
                    return false;
                }
                BaseSuperPower power = SuperPowerData.getSuperPower(player.m_20148_());
                return power.canFly && power.isFlying() && power.getFlyMode() == FlyMode.SPEED;
            }
            return false;
        }
    }
}
