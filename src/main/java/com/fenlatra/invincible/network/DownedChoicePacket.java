/*
 * Carries one revive flag as a custom payload, written and read as a single boolean.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DownedChoicePacket(boolean revive) implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<DownedChoicePacket> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "downed_choice"));

  /**
   * The encoder and decoder each touch exactly one byte, so nothing else in the buffer is
   * consumed.
   */
  public static final StreamCodec<FriendlyByteBuf, DownedChoicePacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, packet) -> buf.writeBoolean(packet.revive()),
          buf -> new DownedChoicePacket(buf.readBoolean()));

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
