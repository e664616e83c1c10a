/*
 * Defines an empty custom payload whose arrival alone is the message. Its codec writes no bytes
 * and decodes to a fresh instance.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ConfirmResetPacket() implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<ConfirmResetPacket> TYPE =
      new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "confirm_reset"));

  /**
   * Both lambdas ignore the buffer, so the payload adds nothing beyond its TYPE id to the stream.
   */
  public static final StreamCodec<FriendlyByteBuf, ConfirmResetPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, pkt) -> {},
          buf -> new ConfirmResetPacket());

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
