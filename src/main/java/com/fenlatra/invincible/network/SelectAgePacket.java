/*
 * Carries one selected age as an int. The composite codec writes and reads that single field, so
 * the age is the whole payload.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet carrying the age the player selected.
 *
 * @param age the selected age
 */
public record SelectAgePacket(int age) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<SelectAgePacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "select_age"));

   /**
    * ByteBufCodecs.INT always uses four bytes, unlike a VarInt, and sets no range on the age, so
    * negative values round-trip unchanged.
    */
   public static final StreamCodec<FriendlyByteBuf, SelectAgePacket> STREAM_CODEC = StreamCodec.composite(
         ByteBufCodecs.INT, SelectAgePacket::age,
         SelectAgePacket::new
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
