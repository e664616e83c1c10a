/*
 * Signals the client to open the reset chamber screen; the record carries no data, so receiving
 * the type is the whole message.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: open the reset chamber screen. */
public record OpenResetChamberPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenResetChamberPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "open_reset_chamber"));

    /**
     * Empty writer and reader: zero bytes go over the wire, and decoding just makes a fresh empty
     * record.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenResetChamberPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {},
            buf -> new OpenResetChamberPacket()
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
