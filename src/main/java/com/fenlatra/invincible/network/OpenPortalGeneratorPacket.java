/*
 * Tells the client to open the Portal Generator screen for one block, carrying only that block's
 * position.
 */
package com.fenlatra.invincible.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the Portal Generator screen.
 *
 * @param pos generator block pos this packet refers to.
 */
public record OpenPortalGeneratorPacket(BlockPos pos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenPortalGeneratorPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "open_portal_generator"));

    /**
     * writeBlockPos packs x, y and z into a single long, so the position arrives as exact integer
     * coordinates; the block's state or contents are not sent.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenPortalGeneratorPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeBlockPos(pkt.pos()),
            buf -> new OpenPortalGeneratorPacket(buf.readBlockPos())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
