package com.fenlatra.invincible.dimension.air;

import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.AirVolumeSyncPacket;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Envoie aux clients l'union des volumes pressurisés de leur dimension, pour les
 * dimensions sans air uniquement.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class AirVolumeSync {

    private AirVolumeSync() {
    }

    /** À la connexion, le joueur reçoit l'état courant de sa dimension. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Without this, a player joining would see no volumes until the next broadcast.
        if (event.getEntity() instanceof ServerPlayer player) sendTo(player);
    }

    /**
     * Au changement de dimension, le joueur reçoit l'union de la nouvelle.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The mirror keeps sets for each dimension, but the new one has to be sent, because
        // broadcasts only reach players already there.
        if (event.getEntity() instanceof ServerPlayer player) sendTo(player);
    }

    /**
     * Envoie l'union à tous les joueurs du level, à appeler quand elle change.
     */
    public static void broadcast(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Worlds with air never send anything, so their client mirror stays empty.
        if (!SpaceDimension.isAirless(serverLevel)) return; // Seules les dimensions sans air sont concernées.
        // The whole union is sent each time, not a diff. The packet grows with the total
        // pressurized volume.
        PacketDistributor.sendToPlayersInDimension(serverLevel, payloadFor(serverLevel));
    }

    /**
     * Envoie l'union de sa dimension à un seul joueur.
     */
    public static void sendTo(ServerPlayer player) {
        // Guards against a client level, so only the server sends.
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!SpaceDimension.isAirless(level)) return;
        PacketDistributor.sendToPlayer(player, payloadFor(level));
    }

    private static AirVolumeSyncPacket payloadFor(ServerLevel level) {
        // Reading the index creates it if it is missing, so an empty dimension sends an empty
        // array.
        LongSet union = AirVolumeIndex.get(level).pressurizedPositions();
        return new AirVolumeSyncPacket(level.dimension(), union.toLongArray());
    }
}
