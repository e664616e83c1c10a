/*
 * Sends a slot index and a target item. The slot is encoded as a VarInt first, then the item by
 * its registry id.
 */
package com.fenlatra.invincible.network;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record MatterTransmutePacket(int slot, Item target) implements CustomPacketPayload {
    public static final Type<MatterTransmutePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_transmute"));

    /**
     * The field order here is slot then item, the reverse of the create and restitute packets.
     * composite writes and reads the fields in the listed order, so reordering these pairs would
     * change the wire layout. The registry codec needs a RegistryFriendlyByteBuf to encode the
     * item.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MatterTransmutePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            MatterTransmutePacket::slot,
            ByteBufCodecs.registry(Registries.ITEM),
            MatterTransmutePacket::target,
            MatterTransmutePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
