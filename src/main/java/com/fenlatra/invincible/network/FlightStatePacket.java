/*
 * Pairs a flying flag with a float stamina value as a network payload. The flag is encoded first,
 * followed by the stamina as four raw bytes.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FlightStatePacket(boolean flying, float stamina) implements CustomPacketPayload {

    public static final Type<FlightStatePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "flight_state")
    );

    /**
     * The reader takes the boolean and then the float, in argument order, matching the writer.
     * Swapping either side would misread both values.
     */
    public static final StreamCodec<FriendlyByteBuf, FlightStatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> { buf.writeBoolean(pkt.flying()); buf.writeFloat(pkt.stamina()); },
            buf -> new FlightStatePacket(buf.readBoolean(), buf.readFloat())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
