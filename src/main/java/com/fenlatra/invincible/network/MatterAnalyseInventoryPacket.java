/*
 * Defines a payload with no fields, encoded as zero bytes through a unit codec.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MatterAnalyseInventoryPacket() implements CustomPacketPayload {
    public static final Type<MatterAnalyseInventoryPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "matter_analyse_inventory"));

    /**
     * A unit codec writes nothing and decodes to this one shared instance. Encoding checks that
     * the value equals that instance, which always holds for a record with no components.
     */
    public static final StreamCodec<FriendlyByteBuf, MatterAnalyseInventoryPacket> STREAM_CODEC = StreamCodec.unit(new MatterAnalyseInventoryPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
