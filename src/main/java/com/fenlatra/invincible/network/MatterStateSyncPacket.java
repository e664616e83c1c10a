/*
 * Serialises a whole MatterState into one payload: energy, matter, the analysed ids and the
 * favorite ids. The decoder rebuilds a fresh MatterState from the fields read in the same order
 * they were written.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.matter.MatterState;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MatterStateSyncPacket(MatterState state) implements CustomPacketPayload {

    public static final Type<MatterStateSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "matter_state_sync"));

    public static final StreamCodec<FriendlyByteBuf, MatterStateSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                // Energy and matter go out as VarLongs before the two string collections. Each
                // collection is prefixed with its own size.
                buf.writeVarLong(packet.state().energy());
                buf.writeVarLong(packet.state().matter());
                buf.writeCollection(packet.state().analysed(), FriendlyByteBuf::writeUtf);
                buf.writeCollection(packet.state().favorites(), FriendlyByteBuf::writeUtf);
            },
            buf -> {
                long energy = buf.readVarLong();
                long matter = buf.readVarLong();
                // The analysed list is wrapped in a LinkedHashSet, which drops any repeated id but
                // keeps first-seen order. For example, the list a, b, a becomes the set a, b.
                LinkedHashSet<String> analysed = new LinkedHashSet<>(buf.readList(FriendlyByteBuf::readUtf));
                // Favorites stay a plain list, so duplicates and order are kept exactly as sent.
                List<String> favorites = buf.readList(FriendlyByteBuf::readUtf);
                return new MatterStateSyncPacket(new MatterState(energy, matter, analysed, favorites));
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
