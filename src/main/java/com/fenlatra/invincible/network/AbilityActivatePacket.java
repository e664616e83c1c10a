/*
 * Carries one ability slot index as a custom payload, which the codec writes and reads as a single
 * four-byte int.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AbilityActivatePacket(int slotIndex) implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<AbilityActivatePacket> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "ability_activate"));

  public static final StreamCodec<FriendlyByteBuf, AbilityActivatePacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, packet) -> buf.writeInt(packet.slotIndex()),
          buf -> new AbilityActivatePacket(buf.readInt()));

  /**
   * Returns the shared TYPE, so every instance resolves to the same registered payload id,
   * whatever slot it holds.
   */
  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
