/*
 * Carries an effect kind, start and end coordinates and a player UUID as a custom payload. The
 * encoder writes the kind's ordinal as an int, then six doubles from startX to endZ, then the
 * UUID, and the decoder reads them back in that sequence.
 */
package com.fenlatra.invincible.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CharacterEffectPacket(
    EffectType effectType,
    double startX,
    double startY,
    double startZ,
    double endX,
    double endY,
    double endZ,
    UUID playerId)
    implements CustomPacketPayload {

  /**
   * Constants are sent by ordinal, so their declaration order is part of the wire format.
   */
  public enum EffectType {
    FLIGHT_TRAIL,
    LASER_BEAM,
    LASER_IMPACT,
    SONIC_CHARGE,
    SHOCKWAVE_RING,
    LASER_VISION_ANIM,
    ATOM_EVE_FLIGHT,
    TAKEOFF_BURST,
    LANDING_IMPACT
  }

  public static final CustomPacketPayload.Type<CharacterEffectPacket> TYPE =
      new CustomPacketPayload.Type<>(
          ResourceLocation.fromNamespaceAndPath("invincible", "character_effect"));

  public static final StreamCodec<FriendlyByteBuf, CharacterEffectPacket> STREAM_CODEC =
      StreamCodec.of(
          (buf, pkt) -> {
            buf.writeInt(pkt.effectType().ordinal());
            buf.writeDouble(pkt.startX());
            buf.writeDouble(pkt.startY());
            buf.writeDouble(pkt.startZ());
            buf.writeDouble(pkt.endX());
            buf.writeDouble(pkt.endY());
            buf.writeDouble(pkt.endZ());
            // The UUID goes last. The decoder relies on Java's left-to-right argument evaluation,
            // so its six readDouble calls fill startX through endZ in written order before the
            // UUID is read.
            buf.writeUUID(pkt.playerId());
          },
          buf ->
              new CharacterEffectPacket(
                  EffectType.values()[buf.readInt()],
                  buf.readDouble(),
                  buf.readDouble(),
                  buf.readDouble(),
                  buf.readDouble(),
                  buf.readDouble(),
                  buf.readDouble(),
                  buf.readUUID()));

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
