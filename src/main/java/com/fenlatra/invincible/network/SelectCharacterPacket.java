/*
 * Sends the confirmed character choice as one CharacterType. The composite codec hands the
 * encoding entirely to CharacterType.STREAM_CODEC, so this packet's wire form is whatever that
 * codec produces.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.character.CharacterType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet sent when the player confirms their character selection.
 *
 * @param characterType the {@link CharacterType} the player chose
 */
public record SelectCharacterPacket(
      CharacterType characterType
) implements CustomPacketPayload {

   public static final CustomPacketPayload.Type<SelectCharacterPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "select_character"));

   /**
    * The visual sync packet writes a presence flag before the type's name. This codec writes no
    * flag of its own, so any null handling rests on CharacterType.STREAM_CODEC.
    */
   public static final StreamCodec<FriendlyByteBuf, SelectCharacterPacket> STREAM_CODEC = StreamCodec.composite(
         CharacterType.STREAM_CODEC, SelectCharacterPacket::characterType,
         SelectCharacterPacket::new
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
