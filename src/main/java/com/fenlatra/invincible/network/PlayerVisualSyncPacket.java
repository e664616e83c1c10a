package com.fenlatra.invincible.network;

import com.fenlatra.invincible.character.CharacterType;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet describing a player's visual state (character type, flight, downed state,
 * worn armour) for clients.
 *
 * <p>{@code characterType} is nullable — {@code null} means the player has not
 * selected a character. A presence flag precedes it on the wire.
 *
 * @param playerId        UUID of the player being described
 * @param characterType   the character they have selected, or {@code null} if none
 * @param flying          {@code true} if the player is currently flying
 * @param downed          {@code true} if the player is downed
 * @param headless        {@code true} if the player's head is missing
 * @param wornArmorTypeId ID of the armour worn by this player
 * @param suitVisual      visual state of the worn suit
 * @param recognised      {@code true} if this player is recognised
 */
public record PlayerVisualSyncPacket(
      UUID playerId,
      @Nullable CharacterType characterType,
      boolean flying,
      boolean downed,
      boolean headless,
      String wornArmorTypeId,
      int suitVisual,
      boolean recognised
) implements CustomPacketPayload {

   /**
    * Channel ID for this payload; both sides must register the same one.
    */
   public static final CustomPacketPayload.Type<PlayerVisualSyncPacket> TYPE =
         new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "player_visual_sync"));

   public static final StreamCodec<FriendlyByteBuf, PlayerVisualSyncPacket> STREAM_CODEC = StreamCodec.of(
         (buf, packet) -> {
            buf.writeUUID(packet.playerId());
            // The presence flag lets a null character type cross the wire; without it the reader
            // could not tell whether a name string follows.
            buf.writeBoolean(packet.characterType() != null);
            // The enum is sent by name, so renaming a CharacterType constant breaks decoding of
            // older senders and makes valueOf throw.
            if (packet.characterType() != null) buf.writeUtf(packet.characterType().name());
            buf.writeBoolean(packet.flying());
            buf.writeBoolean(packet.downed());
            buf.writeBoolean(packet.headless());
            // wornArmorTypeId is always written, so it must be non-null when sending.
            buf.writeUtf(packet.wornArmorTypeId());
            // The varint keeps small suitVisual values to one byte; negative values take five
            // bytes.
            buf.writeVarInt(packet.suitVisual());
            buf.writeBoolean(packet.recognised());
         },
         buf -> {
            UUID id = buf.readUUID();
            // The ternary reads the name only when the flag was true, matching the writer's
            // conditional write.
            CharacterType ct = buf.readBoolean() ? CharacterType.valueOf(buf.readUtf()) : null;
            // Java evaluates arguments left to right, so these reads follow the write order:
            // flying, downed, headless, armour ID, suit visual, recognised.
            return new PlayerVisualSyncPacket(id, ct, buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readUtf(), buf.readVarInt(), buf.readBoolean());
         }
   );

   @Override
   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
