/*
 * Sends an inventory slot index and a count as two VarInts, in that order.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MatterAbsorbPacket(int slot, int count) implements CustomPacketPayload {
    public static final Type<MatterAbsorbPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_absorb"));

    public static final StreamCodec<FriendlyByteBuf, MatterAbsorbPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                // The slot is written before the count. The reader's constructor call evaluates
                // its arguments left to right, so it reads them back in the same order.
                buf.writeVarInt(packet.slot());
                buf.writeVarInt(packet.count());
            },
            buf -> new MatterAbsorbPacket(buf.readVarInt(), buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
