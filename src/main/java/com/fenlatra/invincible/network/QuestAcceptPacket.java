/*
 * Uses the same one-string layout as the abandon packet and is told apart only by its
 * "quest_accept" type ID. The quest ID is the sole field and travels as a length-prefixed UTF-8
 * string.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet requesting that a quest be accepted.
 * @param questId the ID string of the quest to accept
 */
public record QuestAcceptPacket(String questId) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<QuestAcceptPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "quest_accept"));

   /**
    * The writer and reader handle the same single string, so adding a field means changing both
    * lambdas, in the same order.
    */
   public static final StreamCodec<FriendlyByteBuf, QuestAcceptPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> buf.writeUtf(pkt.questId()),
         buf -> new QuestAcceptPacket(buf.readUtf()));

   @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
