package com.fenlatra.invincible.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet that marks a player as starting or stopping a resurrection.
 *
 * @param playerUuid   UUID of the player whose resurrection state changed
 * @param resurrecting {@code true} = resurrecting; {@code false} = stopped
 */
public record ResurrectionStatePacket(UUID playerUuid, boolean resurrecting) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; it must match on client and server.
    */
   public static final CustomPacketPayload.Type<ResurrectionStatePacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "resurrection_state"));

   /**
    * The UUID is written before the flag, and the reader must follow the same order.
    */
   public static final StreamCodec<FriendlyByteBuf, ResurrectionStatePacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> { buf.writeUUID(pkt.playerUuid()); buf.writeBoolean(pkt.resurrecting()); },
         buf -> new ResurrectionStatePacket(buf.readUUID(), buf.readBoolean())
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
