/*
 * Carries three collections over the network as a custom payload: a long count per string id, an
 * int level per string id, and a set of disabled ids. It also converts to and from
 * EnchantKnowledge. The codec writes each collection as a VarInt size followed by its entries,
 * always in the order uses, seen, disabled. The decoder reads them back in that same order into
 * LinkedHashMap and LinkedHashSet, so entries keep the iteration order they were written in.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.suit.ench.EnchantKnowledge;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EnchantKnowledgeSyncPacket(
        Map<String, Long> uses, Map<String, Integer> seen, Set<String> disabled) implements CustomPacketPayload {

    /**
     * Both sides look up this codec by this namespaced id, so the string must stay identical
     * wherever the payload is handled.
     */
    public static final Type<EnchantKnowledgeSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "enchant_knowledge_sync"));

    public static final StreamCodec<FriendlyByteBuf, EnchantKnowledgeSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                // Writing the size before the entries lets the decoder know how many pairs to
                // read. An empty map is sent as the single VarInt 0.
                buf.writeVarInt(packet.uses().size());
                packet.uses().forEach((id, count) -> {
                    buf.writeUtf(id);
                    // VarLong uses one byte for counts below 128, but a negative count would take
                    // the full ten bytes.
                    buf.writeVarLong(count);
                });
                buf.writeVarInt(packet.seen().size());
                packet.seen().forEach((id, level) -> {
                    buf.writeUtf(id);
                    buf.writeVarInt(level);
                });
                buf.writeVarInt(packet.disabled().size());
                packet.disabled().forEach(buf::writeUtf);
            },
            buf -> {
                Map<String, Long> uses = new LinkedHashMap<>();
                // The reads must mirror the writes exactly. Reading a field out of order would
                // shift every later field and corrupt the whole packet.
                int usesCount = buf.readVarInt();
                for (int i = 0; i < usesCount; i++) {
                    // The id is read before the count because Java evaluates arguments left to
                    // right. A repeated id overwrites the earlier entry, leaving fewer entries
                    // than the count.
                    uses.put(buf.readUtf(), buf.readVarLong());
                }
                Map<String, Integer> seen = new LinkedHashMap<>();
                int seenCount = buf.readVarInt();
                for (int i = 0; i < seenCount; i++) {
                    seen.put(buf.readUtf(), buf.readVarInt());
                }
                Set<String> disabled = new LinkedHashSet<>();
                int disabledCount = buf.readVarInt();
                for (int i = 0; i < disabledCount; i++) {
                    disabled.add(buf.readUtf());
                }
                return new EnchantKnowledgeSyncPacket(uses, seen, disabled);
            }
    );

    /**
     * Passes the three collections from the knowledge object straight into the packet.
     */
    public static EnchantKnowledgeSyncPacket of(EnchantKnowledge knowledge) {
        return new EnchantKnowledgeSyncPacket(knowledge.uses(), knowledge.seen(), knowledge.disabled());
    }

    /**
     * Builds a knowledge object from the decoded collections, the reverse of of.
     */
    public EnchantKnowledge toKnowledge() {
        return new EnchantKnowledge(uses, seen, disabled);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
