/*
 * Payload pairing an age in years with a raw tick count, sent under invincible:sync_age; the codec
 * carries both values as given and does not derive one from the other.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a player's age in years and the raw ticksPlayed.
 */
public record SyncAgePacket(int ageYears, long ticksPlayed) implements CustomPacketPayload {
    public static final Type<SyncAgePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "sync_age"));

    public static final StreamCodec<FriendlyByteBuf, SyncAgePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                // A fixed-width int, then a long, make 12 bytes in all, read back in the same
                // order; unlike a VarInt, the size does not shrink for small values.
                buf.writeInt(pkt.ageYears());
                buf.writeLong(pkt.ticksPlayed());
            },
            buf -> new SyncAgePacket(buf.readInt(), buf.readLong())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
