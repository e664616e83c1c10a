/*
 * Payload carrying a suit form as its enum ordinal, sent under invincible:suit_form_select.
 * Senders build it with of(form), and receivers turn the raw int back into a SuitForm with form().
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.suit.SuitForm;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Selects a suit form by ordinal. {@link #form()} is null for an
 * out-of-range ordinal.
 */
public record SuitFormSelectPacket(int formOrdinal) implements CustomPacketPayload {

    public static final Type<SuitFormSelectPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "suit_form_select")
    );

    /**
     * As a VarInt, a small ordinal takes one byte; decoding accepts any int, so the range check is
     * left to form().
     */
    public static final StreamCodec<FriendlyByteBuf, SuitFormSelectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.formOrdinal()),
            buf -> new SuitFormSelectPacket(buf.readVarInt())
    );

    public static SuitFormSelectPacket of(SuitForm form) {
        return new SuitFormSelectPacket(form.ordinal());
    }

    /**
     * The check runs before indexing: with, say, 3 forms, ordinals 0 to 2 map to a form while -1
     * or 3 give null, so callers must handle null.
     */
    public SuitForm form() {
        var all = SuitForm.values();
        return formOrdinal < 0 || formOrdinal >= all.length ? null : all[formOrdinal];
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
