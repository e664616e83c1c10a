/*
 * Payload naming a block position, a name and a type id, sent under invincible:start_armor_build;
 * its codec writes pos, then name, then typeId, and reads them back in that same order.
 */
package com.fenlatra.invincible.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StartArmorBuildPacket(BlockPos pos, String name, String typeId) implements CustomPacketPayload {

    public static final Type<StartArmorBuildPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "start_armor_build")
    );

    public static final StreamCodec<FriendlyByteBuf, StartArmorBuildPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBlockPos(pkt.pos());
                // The 24-character cap must match readUtf(24) below; a longer name makes encoding
                // throw rather than truncate.
                buf.writeUtf(pkt.name(), 24);
                // Same rule for typeId with a 64-character cap, and a longer string received here
                // fails decoding.
                buf.writeUtf(pkt.typeId(), 64);
            },
            buf -> new StartArmorBuildPacket(buf.readBlockPos(), buf.readUtf(24), buf.readUtf(64))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
