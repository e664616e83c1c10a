/*
 * Pairs an ability slot index with an ability id string as a custom payload, encoded as a
 * four-byte int followed by a UTF string.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AssignAbilityPacket(int slotIndex, String abilityId) implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<AssignAbilityPacket> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "assign_ability"));

  public static final StreamCodec<FriendlyByteBuf, AssignAbilityPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, packet) -> {
            buf.writeInt(packet.slotIndex());
            buf.writeUtf(packet.abilityId());
          },
          buf -> {
            // The locals fix the read order to int then string, matching the encoder. Swapping
            // them would misread the bytes.
            int slot = buf.readInt();
            String id = buf.readUtf();
            return new AssignAbilityPacket(slot, id);
          });

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
