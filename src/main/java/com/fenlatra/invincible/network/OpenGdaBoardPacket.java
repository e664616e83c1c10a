/*
 * Sends the quest ids the missions board should offer, from server to client. They go as a varint
 * count followed by one UTF string per id, and the list's order is kept.
 */
package com.fenlatra.invincible.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the GDA missions board. Carries the quest ids to offer.
 */
public record OpenGdaBoardPacket(List<String> questIds) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenGdaBoardPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "open_gda_board"));

    public static final StreamCodec<FriendlyByteBuf, OpenGdaBoardPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                // The count comes before the strings so the reader knows how many readUtf() calls
                // to make; an empty list costs a single byte.
                buf.writeVarInt(pkt.questIds().size());
                for (String id : pkt.questIds()) buf.writeUtf(id);
            },
            buf -> {
                int count = buf.readVarInt();
                List<String> ids = new ArrayList<>(count);
                for (int i = 0; i < count; i++) ids.add(buf.readUtf());
                // List.copyOf hands the record an unmodifiable list, so code receiving the packet
                // cannot add or remove ids.
                return new OpenGdaBoardPacket(List.copyOf(ids));
            }
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
