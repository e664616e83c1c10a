package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet toggling tracking for a quest.
 * @param questId the ID string of the quest to toggle tracking for
 */
public record QuestTrackPacket(String questId) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; it must match on client and server.
    */
   public static final CustomPacketPayload.Type<QuestTrackPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "quest_track"));

   /**
    * The payload carries only the ID, so the receiver decides whether tracking turns on or off.
    */
   public static final StreamCodec<FriendlyByteBuf, QuestTrackPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> buf.writeUtf(pkt.questId()),
         buf -> new QuestTrackPacket(buf.readUtf()));

   @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
