/*
 * Signals the client to open the character selection screen; the record has no fields, so the
 * payload type alone is the message.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: open the character selection screen. */
public record OpenCharacterSelectPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenCharacterSelectPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "open_character_select"));

    /**
     * Nothing is written or read, so both sides agree on zero bytes and the reader just builds a
     * new empty record.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenCharacterSelectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {},
            buf -> new OpenCharacterSelectPacket()
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
