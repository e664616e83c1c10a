package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet that sends the player's current oxygen remaining and max oxygen to the client.
 *
 * @param oxygenTicks    remaining breathable ticks at the moment of sending
 * @param maxOxygenTicks the player's current oxygen capacity
 */
public record OxygenSyncPacket(int oxygenTicks, int maxOxygenTicks) implements CustomPacketPayload {

   /**
    * The namespace and path form the channel ID; both sides must register the same ID or the
    * payload cannot be routed.
    */
   public static final CustomPacketPayload.Type<OxygenSyncPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "oxygen_sync"));

   /**
    * Both fields use fixed four-byte ints, so negative values survive the round trip; the codec
    * writes and reads them in field order.
    */
   public static final StreamCodec<FriendlyByteBuf, OxygenSyncPacket> STREAM_CODEC = StreamCodec.composite(
         ByteBufCodecs.INT, OxygenSyncPacket::oxygenTicks,
         ByteBufCodecs.INT, OxygenSyncPacket::maxOxygenTicks,
         OxygenSyncPacket::new);

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
