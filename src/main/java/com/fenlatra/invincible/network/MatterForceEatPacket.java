/*
 * Sends one boolean telling which hand is meant: true for the off hand, false otherwise.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MatterForceEatPacket(boolean offHand) implements CustomPacketPayload {
    public static final Type<MatterForceEatPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_force_eat"));

    /**
     * The body is a single boolean byte, written and read symmetrically.
     */
    public static final StreamCodec<FriendlyByteBuf, MatterForceEatPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeBoolean(packet.offHand()),
            buf -> new MatterForceEatPacket(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
