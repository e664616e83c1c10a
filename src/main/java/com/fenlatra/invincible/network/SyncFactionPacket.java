/*
 * Payload with one faction string under invincible:sync_faction; the codec writes and reads it
 * with the default string length limit.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncFactionPacket(String faction) implements CustomPacketPayload {
    public static final Type<SyncFactionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "sync_faction"));

    /**
     * Any string within that limit round-trips unchanged, an empty one included.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncFactionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.faction()),
            buf -> new SyncFactionPacket(buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
