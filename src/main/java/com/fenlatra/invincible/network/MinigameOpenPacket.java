package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: open the minigame screen. Carries only the minigame id; the client resolves
 * it against its own enum.
 */
public record MinigameOpenPacket(String gameId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MinigameOpenPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "minigame_open"));

    /**
     * Decoding caps the id at 64 characters while encoding writes it uncapped, so ids sent here
     * must stay within 64.
     */
    public static final StreamCodec<FriendlyByteBuf, MinigameOpenPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.gameId()),
            buf -> new MinigameOpenPacket(buf.readUtf(64)));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
