/*
 * Carries an armor UUID and a charge value as a custom payload, encoded as the UUID then the
 * charge.
 */
package com.fenlatra.invincible.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DetonateArmorPacket(UUID armorId, int charge) implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<DetonateArmorPacket> TYPE =
      new CustomPacketPayload.Type<>(
          ResourceLocation.fromNamespaceAndPath("invincible", "detonate_armor"));

  public static final StreamCodec<FriendlyByteBuf, DetonateArmorPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, pkt) -> {
            buf.writeUUID(pkt.armorId());
            // The charge is written as a VarInt, so small non-negative values take fewer bytes
            // than a fixed int. The decoder must use readVarInt to match.
            buf.writeVarInt(pkt.charge());
          },
          buf -> new DetonateArmorPacket(buf.readUUID(), buf.readVarInt()));

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
