/*
 * Payload with no fields, sent under invincible:suit_beam; its arrival is the whole message.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Requests firing the suit's beam. Carries no data.
 */
public record SuitBeamPacket() implements CustomPacketPayload {

    public static final Type<SuitBeamPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "suit_beam")
    );

    /**
     * StreamCodec.unit writes no bytes and hands back this one shared instance on decode, which
     * works only because the record has no components.
     */
    public static final StreamCodec<FriendlyByteBuf, SuitBeamPacket> STREAM_CODEC =
            StreamCodec.unit(new SuitBeamPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
