/*
 * Serialises the dimension key, then a VarInt length prefix, then every long of the array. The
 * decoder reads them back in that same order into a new array of exactly that length.
 */
package com.fenlatra.invincible.network;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The air-volume positions of one dimension, as packed longs.
 */
public record AirVolumeSyncPacket(ResourceKey<Level> dimension, long[] positions)
    implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<AirVolumeSyncPacket> TYPE =
      new CustomPacketPayload.Type<>(
          ResourceLocation.fromNamespaceAndPath("invincible", "air_volume_sync"));

  public static final StreamCodec<FriendlyByteBuf, AirVolumeSyncPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, pkt) -> {
            buf.writeResourceKey(pkt.dimension());

            // The length prefix is what lets the decoder size its array. An empty array writes a
            // count of zero and decodes to an empty array.
            buf.writeVarInt(pkt.positions().length);
            for (long packed : pkt.positions()) buf.writeLong(packed);
          },
          buf -> {
            // Reading the key against Registries.DIMENSION yields a ResourceKey<Level> matching
            // the one that was written.
            ResourceKey<Level> dimension = buf.readResourceKey(Registries.DIMENSION);
            int count = buf.readVarInt();

            long[] positions = new long[count];
            for (int i = 0; i < count; i++) positions[i] = buf.readLong();
            return new AirVolumeSyncPacket(dimension, positions);
          });

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
