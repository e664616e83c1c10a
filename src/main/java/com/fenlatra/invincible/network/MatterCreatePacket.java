/*
 * Sends an item and a count. The item is encoded through the item registry, followed by the count
 * as a VarInt.
 */
package com.fenlatra.invincible.network;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record MatterCreatePacket(Item item, int count) implements CustomPacketPayload {
    public static final Type<MatterCreatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_create"));

    /**
     * composite encodes the fields in the order listed (item, then count) and rebuilds the record
     * with the canonical constructor. The registry codec sends the item as its registry network
     * id, which is why this needs a RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MatterCreatePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.ITEM),
            MatterCreatePacket::item,
            ByteBufCodecs.VAR_INT,
            MatterCreatePacket::count,
            MatterCreatePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
