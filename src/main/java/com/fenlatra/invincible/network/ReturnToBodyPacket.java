/*
 * Signals a return-to-body request with no data, so its meaning comes entirely from its
 * "return_to_body" type ID.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet sent when a player asks to return to their body. Carries no data.
 */
public record ReturnToBodyPacket() implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<ReturnToBodyPacket> TYPE =
   new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "return_to_body"));

   /**
    * A unit codec writes no bytes and decodes to this one shared instance. The record has no
    * components, so every instance equals it.
    */
   public static final StreamCodec<FriendlyByteBuf, ReturnToBodyPacket> STREAM_CODEC =
   StreamCodec.unit(new ReturnToBodyPacket());

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
   return TYPE;
   }
}
