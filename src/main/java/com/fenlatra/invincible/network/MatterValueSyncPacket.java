/*
 * Sends a map from items to MatterValue records, plus a replace flag written after all the
 * entries. Each entry is laid out as: item registry id, um as a VarLong, tier as a VarInt, then
 * the creatable and absorbable booleans. The decoder reads the same layout into a LinkedHashMap,
 * so entries keep the order they were sent in.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.matter.MatterValue;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record MatterValueSyncPacket(Map<Item, MatterValue> values, boolean replace) implements CustomPacketPayload {
    public static final Type<MatterValueSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_value_sync"));

    /**
     * Built once and reused for every entry instead of being created per item.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Item> ITEM_CODEC =
            ByteBufCodecs.registry(Registries.ITEM);

    public static final StreamCodec<RegistryFriendlyByteBuf, MatterValueSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                // The entry count comes first so the decoder knows how many entry blocks to read
                // before the flag. For example, two entries are sent as the VarInt 2, then two
                // entry blocks, then the replace boolean.
                buf.writeVarInt(packet.values().size());
                packet.values().forEach((item, value) -> {
                    ITEM_CODEC.encode(buf, item);
                    buf.writeVarLong(value.um());
                    buf.writeVarInt(value.tier());
                    buf.writeBoolean(value.creatable());
                    buf.writeBoolean(value.absorbable());
                });
                buf.writeBoolean(packet.replace());
            },
            buf -> {
                int size = buf.readVarInt();
                Map<Item, MatterValue> values = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    Item item = ITEM_CODEC.decode(buf);
                    // The constructor arguments are evaluated left to right, so um, tier,
                    // creatable and absorbable are read in the order they were written. A repeated
                    // item key overwrites its earlier value.
                    values.put(item, new MatterValue(buf.readVarLong(), buf.readVarInt(), buf.readBoolean(), buf.readBoolean()));
                }
                // The replace flag can only be read after every entry has been consumed, because
                // it sits last on the wire.
                return new MatterValueSyncPacket(values, buf.readBoolean());
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
