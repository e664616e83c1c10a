/*
 * Pairs an enchantment id string with an enable flag as a custom payload, encoded as a UTF string
 * then a boolean.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EnchantChoicePacket(String enchantId, boolean enable) implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<EnchantChoicePacket> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "enchant_choice"));

  public static final StreamCodec<FriendlyByteBuf, EnchantChoicePacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, packet) -> {
            // writeUtf prefixes the string with its byte length, so readUtf knows where the string
            // ends before the boolean is read.
            buf.writeUtf(packet.enchantId());
            buf.writeBoolean(packet.enable());
          },
          buf -> new EnchantChoicePacket(buf.readUtf(), buf.readBoolean()));

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
