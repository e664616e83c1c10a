package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet requesting that a skill node be unlocked.
 *
 * <p>Reading is capped at 64 characters to reject oversized node-ID strings.
 *
 * @param nodeId the ID of the node to unlock
 */
public record SkillUnlockPacket(
      String nodeId
) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; it must match on client and server.
    */
   public static final CustomPacketPayload.Type<SkillUnlockPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "skill_unlock"));

   /**
    * The writer has no 64-character limit, so an ID longer than 64 characters encodes but fails to
    * decode.
    */
   public static final StreamCodec<FriendlyByteBuf, SkillUnlockPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> buf.writeUtf(pkt.nodeId()),
         buf -> new SkillUnlockPacket(buf.readUtf(64))
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
