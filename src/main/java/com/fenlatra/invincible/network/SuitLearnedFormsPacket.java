/*
 * Packs a set of SuitForm values into an int with bit n set for ordinal n, sends it as a VarInt
 * under invincible:suit_learned_forms, and unpacks it again on read. maskOf and formsOf are public
 * static and undo each other for any ordinal below 32.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.suit.SuitForm;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The set of suit forms the player has learned, sent as a bitmask of form
 * ordinals.
 */
public record SuitLearnedFormsPacket(int formsMask) implements CustomPacketPayload {

    public static final Type<SuitLearnedFormsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "suit_learned_forms")
    );

    public static final StreamCodec<FriendlyByteBuf, SuitLearnedFormsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.formsMask()),
            buf -> new SuitLearnedFormsPacket(buf.readVarInt())
    );

    public static SuitLearnedFormsPacket of(Set<SuitForm> learned) {
        return new SuitLearnedFormsPacket(maskOf(learned));
    }

    public static int maskOf(Set<SuitForm> forms) {
        int mask = 0;
        for (SuitForm form : forms) {
            // Example: forms at ordinals 0 and 2 give 0b101 = 5. Java masks an int shift count to
            // 5 bits, so an ordinal of 32 or more would wrap onto a lower bit.
            mask |= 1 << form.ordinal();
        }
        return mask;
    }

    public static Set<SuitForm> formsOf(int mask) {
        Set<SuitForm> forms = EnumSet.noneOf(SuitForm.class);
        for (SuitForm form : SuitForm.values()) {
            // Only bits for existing ordinals are tested, so extra set bits in a received mask are
            // ignored; mask 5 yields the forms at ordinals 0 and 2.
            if ((mask & (1 << form.ordinal())) != 0) {
                forms.add(form);
            }
        }
        // Either branch returns an immutable set; Set.copyOf keeps the members but does not keep
        // the EnumSet's ordinal iteration order.
        return forms.isEmpty() ? Set.of() : Set.copyOf(forms);
    }

    /**
     * The record stores only the int, so this decodes afresh on every call.
     */
    public Set<SuitForm> forms() {
        return formsOf(formsMask);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
