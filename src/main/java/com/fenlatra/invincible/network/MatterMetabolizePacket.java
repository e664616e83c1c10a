/*
 * Sends a single slot index as one VarInt.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MatterMetabolizePacket(int slot) implements CustomPacketPayload {
    public static final Type<MatterMetabolizePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_metabolize"));

    /**
     * A slot below 128 encodes in one byte, while a negative slot would take five bytes as a
     * VarInt.
     */
    public static final StreamCodec<FriendlyByteBuf, MatterMetabolizePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.slot()),
            buf -> new MatterMetabolizePacket(buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
