/*
 * Mirrors the equip packet under its own "passive_unequip" type ID. One passive ID string is the
 * entire payload, written and read as a single length-prefixed UTF-8 string.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet naming a passive to unequip.
 *
 * @param passiveId the passive's string ID
 */
public record PassiveUnequipPacket(String passiveId) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<PassiveUnequipPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "passive_unequip"));

   /**
    * Decoding calls readUtf without a cap, so only the buffer's default maximum string length
    * bounds the ID.
    */
   public static final StreamCodec<FriendlyByteBuf, PassiveUnequipPacket> STREAM_CODEC = StreamCodec.of(
         (buf, p) -> buf.writeUtf(p.passiveId()),
         buf -> new PassiveUnequipPacket(buf.readUtf()));

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
