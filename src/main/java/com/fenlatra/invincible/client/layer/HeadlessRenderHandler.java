/*
 * Hides the head and hat of a downed, headless player by turning both model parts off when
 * RenderPlayerEvent.Pre fires and back on when Post fires. The renderer's model is reused to draw
 * other players, so the Post step is what stops their heads from staying hidden.
 */
package com.fenlatra.invincible.client.layer;

import com.fenlatra.invincible.character.DownedState;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class HeadlessRenderHandler {

    private HeadlessRenderHandler() {}

    /**
     * Both flags must be set; a player who is downed but still has a head renders normally.
     */
    public static boolean isHeadless(Player player) {
        DownedState state = player.getData(ModDataComponents.DOWNED_STATE.get());
        return state.downed() && state.headless();
    }

    @SubscribeEvent
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        if (!isHeadless(event.getEntity())) return;
        setHeadVisible(event.getRenderer().getModel(), false);
    }

    @SubscribeEvent
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        if (!isHeadless(event.getEntity())) return;
        setHeadVisible(event.getRenderer().getModel(), true);
    }

    private static void setHeadVisible(PlayerModel<AbstractClientPlayer> model, boolean visible) {
        model.head.visible = visible;
        model.hat.visible = visible;
    }
}
