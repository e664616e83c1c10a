package com.fenlatra.invincible.character;

import com.fenlatra.invincible.advancement.ModAdvancements;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.ResurrectionStatePacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Drives the resurrection channel.
 *
 * <p>{@link #startAnimation(ServerPlayer)} kicks off the sequence. The system then:
 * <ul>
 *   <li>Sets the player {@code invulnerable} for the duration of the channel.</li>
 *   <li>Stores a {@link ResurrectionState} so the timer survives across ticks.</li>
 *   <li>Each tick, applies glowing and slowness and decrements the timer.</li>
 *   <li>On expiry it clears invulnerability, resets the state, and sends a
 *       {@link ResurrectionStatePacket} with {@code false} to the player and nearby players.</li>
 *   <li>Never touches the health value.</li>
 * </ul>
 */
public class ResurrectionSystem {

    /**
     * Starts the resurrection channel for {@code player}.
     */
    public static void startAnimation(ServerPlayer player) {
        // Set before the state is stored so the player is protected from the first tick of the
        // channel.
        player.setInvulnerable(true);

        player.setData(ModDataComponents.RESURRECTION_STATE.get(),
                ResurrectionState.EMPTY
                        .withResurrecting(true)
                        .withTimer(InvincibleConfig.RESURRECTION_DURATION_TICKS.get()));

        broadcastResurrectionState(player, true);

        ModAdvancements.grant(player, "power/cheating_death");
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResurrectionState state = player.getData(ModDataComponents.RESURRECTION_STATE.get());
        // Players not channelling skip everything, including effect refresh.
        if (!state.isResurrecting()) return;

        // Re-apply effects every tick to keep them alive for the full channel duration.
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, false, false));

        // A configured duration of 1 or less ends the channel on its first tick.
        int newTimer = state.timer() - 1;
        if (newTimer <= 0) {
            // Invulnerability is cleared only here, so a player whose state never expires stays
            // invulnerable.
            player.setInvulnerable(false);
            player.setData(ModDataComponents.RESURRECTION_STATE.get(), ResurrectionState.EMPTY);
            broadcastResurrectionState(player, false);
        } else {
            player.setData(ModDataComponents.RESURRECTION_STATE.get(), state.withTimer(newTimer));
        }
    }

    /* ── helpers ────────────────────────────────────────────────────────── */

    private static void broadcastResurrectionState(ServerPlayer player, boolean resurrecting) {
        ResurrectionStatePacket packet = new ResurrectionStatePacket(player.getUUID(), resurrecting);
        // Ensure the player receives it themselves.
        PacketDistributor.sendToPlayer(player, packet);
        // Send to other players within 64 blocks for rendering.
        if (player.level() instanceof ServerLevel serverLevel) {
            PacketDistributor.sendToPlayersNear(serverLevel, player,
                    player.getX(), player.getY(), player.getZ(), 64.0, packet);
        }
    }
}
