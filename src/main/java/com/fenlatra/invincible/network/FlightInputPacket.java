/*
 * Wraps a single flying flag as a network payload that encodes to one boolean byte.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FlightInputPacket(boolean flying) implements CustomPacketPayload {

    public static final Type<FlightInputPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "flight_input"));

    /**
     * The writer and reader each handle just the one boolean, so the payload body is always
     * exactly one byte.
     */
    public static final StreamCodec<FriendlyByteBuf, FlightInputPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeBoolean(pkt.flying()),
            buf -> new FlightInputPacket(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
