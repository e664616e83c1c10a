package com.fenlatra.invincible.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet sent when the player picks a portal destination.
 *
 * @param pos         position of the portal block the player interacted with
 * @param destination the destination index the player chose
 */
public record SelectPortalPacket(
      BlockPos pos,
      int destination
) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; it must match on client and server.
    */
   public static final CustomPacketPayload.Type<SelectPortalPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "select_portal"));

   /**
    * The block position is written before the varint destination, and the reader uses the same
    * order.
    */
   public static final StreamCodec<FriendlyByteBuf, SelectPortalPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> { buf.writeBlockPos(pkt.pos()); buf.writeVarInt(pkt.destination()); },
         buf -> new SelectPortalPacket(buf.readBlockPos(), buf.readVarInt())
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
