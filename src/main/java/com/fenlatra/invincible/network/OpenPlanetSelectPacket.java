/*
 * Asks the client to open the planet selection screen and passes along the dimension the player
 * came from as a plain string; nothing here parses or checks it as a dimension key.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the planet selection screen.
 *
 * @param previousDimensionId the dimension the player came from.
 */
public record OpenPlanetSelectPacket(String previousDimensionId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenPlanetSelectPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "open_planet_select"));

    /**
     * The id travels as raw text, and turning it into a dimension or resource location is up to
     * whatever reads previousDimensionId().
     */
    public static final StreamCodec<FriendlyByteBuf, OpenPlanetSelectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.previousDimensionId()),
            buf -> new OpenPlanetSelectPacket(buf.readUtf())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
