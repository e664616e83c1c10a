package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet sent when a downed entity's head has been restored.
 *
 * @param downedEntityId the entity ID of the entity whose head is restored
 */
public record RestoreHeadPacket(int downedEntityId) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; it must match on client and server.
    */
   public static final CustomPacketPayload.Type<RestoreHeadPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "restore_head"));

   /**
    * The entity ID is a varint, which keeps small IDs short; it refers to a runtime entity ID
    * rather than a UUID.
    */
   public static final StreamCodec<FriendlyByteBuf, RestoreHeadPacket> STREAM_CODEC = StreamCodec.of(
         (buf, packet) -> buf.writeVarInt(packet.downedEntityId()),
         buf -> new RestoreHeadPacket(buf.readVarInt())
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
