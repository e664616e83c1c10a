/*
 * Defines a payload with no fields. Receiving it is the whole message, and its body is empty on
 * the wire.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GrabTogglePacket() implements CustomPacketPayload {

    public static final Type<GrabTogglePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "grab_toggle")
    );

    /**
     * The writer outputs nothing, and the reader returns a new empty record without consuming any
     * bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, GrabTogglePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {},
            buf -> new GrabTogglePacket()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
