/*
 * Carries an armour choice as a purpose enum plus the armour's UUID. The purpose type is nested in
 * OpenArmorSelectPacket, so both packets use the same set of constants.
 */
package com.fenlatra.invincible.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet carrying the player's armour choice.
 *
 * @param purpose what the selected armour is for
 * @param armorId UUID of the armour to select
 */
public record SelectArmorPacket(
      OpenArmorSelectPacket.Purpose purpose,
      UUID armorId
) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<SelectArmorPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "select_armor"));

   public static final StreamCodec<FriendlyByteBuf, SelectArmorPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> {
            // writeEnum sends the constant's ordinal, so reordering or inserting Purpose constants
            // changes how values decode. The writer and reader must see the same enum order.
            buf.writeEnum(pkt.purpose());
            // The UUID follows the enum, which matches the order the decoder reads them in.
            buf.writeUUID(pkt.armorId());
         },
         buf -> new SelectArmorPacket(
         	buf.readEnum(OpenArmorSelectPacket.Purpose.class),
         	buf.readUUID()
         	)
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
