/*
 * Plays the nether-wastes mood sound locally every 200 ticks while a player is in the Flaxan
 * dimension on the client. It hooks the post-phase player tick and returns early for the server
 * side, other dimensions and off-beat ticks; any exception is logged rather than thrown out of the
 * event.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.dimension.FlaxanDimension;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class FlaxanAmbientSound {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        try {
            Player player = event.getEntity();
            // Player tick events fire on both logical sides, so this keeps the sound to the client
            // level.
            if (!player.level().isClientSide()) {
                return;
            }

            if (!player.level().dimension().equals(FlaxanDimension.FLAXAN)) {
                return;
            }

            // Example: tickCount 400 plays, 401 to 599 skip, 600 plays again.
            if (player.tickCount % 200 != 0) {
                return;
            }

            Minecraft mc = Minecraft.getInstance();
            // The sound is placed at the ticking player's position, which need not be mc.player;
            // the final false turns off the distance delay.
            if (mc.player != null) {
                mc.level.playLocalSound(
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMBIENT_NETHER_WASTES_MOOD.value(),
                    SoundSource.AMBIENT,
                    1.0F,
                    1.0F,
                    false
                );
            }
        } catch (Exception e) {
            LOGGER.error("Error in FlaxanAmbientSound.onPlayerTick", e);
        }
    }
}
