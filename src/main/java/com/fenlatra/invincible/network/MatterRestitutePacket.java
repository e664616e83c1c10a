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

public record MatterRestitutePacket(Item item, int count) implements CustomPacketPayload {
    public static final Type<MatterRestitutePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_restitute"));

    /**
     * The field order is item, then count, the same as the create packet. composite writes and
     * reads the fields in this listed order and rebuilds the record through its constructor. A
     * RegistryFriendlyByteBuf is required so the item can be encoded as its registry network id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MatterRestitutePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.ITEM),
            MatterRestitutePacket::item,
            ByteBufCodecs.VAR_INT,
            MatterRestitutePacket::count,
            MatterRestitutePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
