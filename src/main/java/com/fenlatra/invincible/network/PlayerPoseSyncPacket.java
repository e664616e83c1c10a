package com.fenlatra.invincible.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet that synchronises a player's body-pose state (blocking, carrying,
 * transformation) to clients.
 *
 * @param playerId    UUID of the player whose pose state changed
 * @param blocking    true if the player is currently blocking
 * @param carrying    true if the player is currently carrying another entity
 * @param transformed true if the player is currently transformed
 */
public record PlayerPoseSyncPacket(
      UUID playerId,
      boolean blocking,
      boolean carrying,
      boolean transformed
) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; both sides must agree on it for the pose state to arrive.
    */
   public static final CustomPacketPayload.Type<PlayerPoseSyncPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "player_pose_sync"));

   public static final StreamCodec<FriendlyByteBuf, PlayerPoseSyncPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> {
            // The reader consumes the UUID first, then the three flags, in exactly this order;
            // reordering either side swaps the flags silently.
            buf.writeUUID(pkt.playerId());
            buf.writeBoolean(pkt.blocking());
            buf.writeBoolean(pkt.carrying());
            buf.writeBoolean(pkt.transformed());
         },
         buf -> new PlayerPoseSyncPacket(
               buf.readUUID(),
               buf.readBoolean(),
               buf.readBoolean(),
               buf.readBoolean()
         )
   );

   /**
    * Returns the shared TYPE so the payload is dispatched to the pose-sync handler.
    */
   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
