/*
 * Carries one passive ID as a single length-prefixed UTF-8 string. The codec writes and reads
 * exactly that string, so the record's one component is the whole wire format.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet naming a passive to equip.
 *
 * @param passiveId the passive's string ID
 */
public record PassiveEquipPacket(String passiveId) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<PassiveEquipPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "passive_equip"));

   /**
    * The no-argument readUtf applies the buffer's default maximum length, so decoding accepts any
    * ID up to that limit.
    */
   public static final StreamCodec<FriendlyByteBuf, PassiveEquipPacket> STREAM_CODEC = StreamCodec.of(
         (buf, p) -> buf.writeUtf(p.passiveId()),
         buf -> new PassiveEquipPacket(buf.readUtf()));

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
