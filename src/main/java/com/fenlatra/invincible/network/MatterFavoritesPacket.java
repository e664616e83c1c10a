/*
 * Sends an ordered list of string ids as a VarInt length followed by each string.
 */
package com.fenlatra.invincible.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MatterFavoritesPacket(List<String> ids) implements CustomPacketPayload {
    public static final Type<MatterFavoritesPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_favorites"));

    /**
     * writeCollection writes the size and then each element, and readList reads them back into a
     * new list. Order and duplicates survive the round trip unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, MatterFavoritesPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeCollection(packet.ids(), FriendlyByteBuf::writeUtf),
            buf -> new MatterFavoritesPacket(buf.readList(FriendlyByteBuf::readUtf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
