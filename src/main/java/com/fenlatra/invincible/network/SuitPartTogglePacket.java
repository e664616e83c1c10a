/*
 * Payload naming one SuitPart by ordinal, sent under invincible:suit_part_toggle; of(part) encodes
 * a part and part() decodes it.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.suit.SuitPart;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Toggles one suit part, identified by its ordinal.
 */
public record SuitPartTogglePacket(int partOrdinal) implements CustomPacketPayload {

    public static final Type<SuitPartTogglePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "suit_part_toggle")
    );

    /**
     * Written as a VarInt; decoding accepts any int, so validity is left to part().
     */
    public static final StreamCodec<FriendlyByteBuf, SuitPartTogglePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.partOrdinal()),
            buf -> new SuitPartTogglePacket(buf.readVarInt())
    );

    public static SuitPartTogglePacket of(SuitPart part) {
        return new SuitPartTogglePacket(part.ordinal());
    }

    /**
     * Returns null rather than throwing for a negative ordinal or one at or past the number of
     * parts, so callers must check the result before use.
     */
    @Nullable
    public SuitPart part() {
        var all = SuitPart.values();
        return partOrdinal < 0 || partOrdinal >= all.length ? null : all[partOrdinal];
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
