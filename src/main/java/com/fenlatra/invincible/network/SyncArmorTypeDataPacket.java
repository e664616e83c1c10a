/*
 * Payload carrying a list of ArmorType values under invincible:sync_armor_type_data, each element
 * encoded through ArmorType.CODEC.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.robot.ArmorType;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncArmorTypeDataPacket(List<ArmorType> types) implements CustomPacketPayload {

    public static final Type<SyncArmorTypeDataPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "sync_armor_type_data")
    );

    /**
     * fromCodec turns the ArmorType Codec into a stream codec that writes each element as an NBT
     * tag, and list() adds a count prefix. composite then reads the list back and hands it to the
     * record constructor. The codec is typed on RegistryFriendlyByteBuf, so it only works with
     * that buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncArmorTypeDataPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.fromCodec(ArmorType.CODEC).apply(ByteBufCodecs.list()),
                    SyncArmorTypeDataPacket::types,
                    SyncArmorTypeDataPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
