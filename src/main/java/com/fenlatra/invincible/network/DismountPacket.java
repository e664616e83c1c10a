/*
 * Defines an empty custom payload whose arrival is the whole message; nothing is written or read.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DismountPacket() implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<DismountPacket> TYPE =
      new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "dismount"));

  /**
   * Each decode builds a new DismountPacket instead of reading anything, since the encoder puts no
   * bytes on the buffer.
   */
  public static final StreamCodec<FriendlyByteBuf, DismountPacket> STREAM_CODEC =
      StreamCodec.of((buf, pkt) -> {}, buf -> new DismountPacket());

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
