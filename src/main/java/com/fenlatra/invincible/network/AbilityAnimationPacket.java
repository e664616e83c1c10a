/*
 * Carries a player UUID and an ability animation as a custom payload, encoded as the UUID followed
 * by the enum's ordinal as an int.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.ability.AbilityAnimation;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AbilityAnimationPacket(UUID playerId, AbilityAnimation animation)
    implements CustomPacketPayload {

  public static final CustomPacketPayload.Type<AbilityAnimationPacket> TYPE =
      new CustomPacketPayload.Type<>(
          ResourceLocation.fromNamespaceAndPath("invincible", "ability_animation"));

  public static final StreamCodec<FriendlyByteBuf, AbilityAnimationPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, pkt) -> {
            buf.writeUUID(pkt.playerId());
            // The ordinal ties the wire format to the declaration order of AbilityAnimation.
            // Reordering or inserting constants changes what a received number means, and an
            // out-of-range number makes values()[...] throw on decode.
            buf.writeInt(pkt.animation().ordinal());
          },
          buf ->
              new AbilityAnimationPacket(
                  buf.readUUID(), AbilityAnimation.values()[buf.readInt()]));

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
