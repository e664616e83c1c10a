/*
 * Wraps a single quest ID, encoded as one length-prefixed UTF-8 string. The accept and track
 * packets share this layout, so the "quest_abandon" type ID is what tells this one apart.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet requesting that a quest be abandoned.
 * @param questId the ID string of the quest to abandon
 */
public record QuestAbandonPacket(String questId) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<QuestAbandonPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "quest_abandon"));

   /**
    * No length limit is passed to readUtf, so the buffer's default maximum applies on decode.
    */
   public static final StreamCodec<FriendlyByteBuf, QuestAbandonPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> buf.writeUtf(pkt.questId()),
         buf -> new QuestAbandonPacket(buf.readUtf()));

   @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
