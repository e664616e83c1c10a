/*
 * Carries the player's new hero alias as the packet's only field, written and read as one
 * length-prefixed UTF-8 string under the "set_hero_alias" type ID.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet sent when the player saves their hero alias.
 *
 * @param alias the new hero alias string
 */
public record SetHeroAliasPacket(String alias) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<SetHeroAliasPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "set_hero_alias"));

   /**
    * Decoding calls readUtf without a limit, so the alias may be as long as the buffer's default
    * maximum allows. The skill-unlock packet, by contrast, caps its string at 64 characters.
    */
   public static final StreamCodec<FriendlyByteBuf, SetHeroAliasPacket> STREAM_CODEC = StreamCodec.of(
         (buf, pkt) -> buf.writeUtf(pkt.alias()),
         buf -> new SetHeroAliasPacket(buf.readUtf())
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
