/*
 * Carries a single blocking flag as a custom payload, written and read as one boolean byte.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BlockStatePacket(boolean blocking) implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<BlockStatePacket> TYPE =
      new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "block_state"));

  public static final StreamCodec<FriendlyByteBuf, BlockStatePacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, pkt) -> buf.writeBoolean(pkt.blocking()),
          buf -> new BlockStatePacket(buf.readBoolean()));

  /**
   * Returns TYPE, the id registered for this payload, which the network layer uses to route it to
   * its handler.
   */
  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
