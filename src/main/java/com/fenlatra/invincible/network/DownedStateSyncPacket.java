/*
 * Carries three flags (downed, headless and canRevive) as a custom payload, each written as one
 * boolean.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DownedStateSyncPacket(boolean downed, boolean headless, boolean canRevive)
    implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<DownedStateSyncPacket> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "downed_state_sync"));

  public static final StreamCodec<FriendlyByteBuf, DownedStateSyncPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, packet) -> {
            // The three booleans are positional and untagged. The decoder's constructor call reads
            // them left to right, so reordering either side or the record components swaps flags
            // without any error.
            buf.writeBoolean(packet.downed());
            buf.writeBoolean(packet.headless());
            buf.writeBoolean(packet.canRevive());
          },
          buf ->
              new DownedStateSyncPacket(buf.readBoolean(), buf.readBoolean(), buf.readBoolean()));

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
