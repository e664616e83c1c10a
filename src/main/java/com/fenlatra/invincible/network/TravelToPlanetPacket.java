/*
 * Network payload that carries a single dimension id string, written out as a UTF string and read
 * back into a new record.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TravelToPlanetPacket(String dimensionId) implements CustomPacketPayload {

    /**
     * Identifies this payload on the wire by the invincible:travel_to_planet id, which type()
     * returns for every instance.
     */
    public static final Type<TravelToPlanetPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "travel_to_planet"));

    public static final StreamCodec<FriendlyByteBuf, TravelToPlanetPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUtf(pkt.dimensionId()),
                    buf -> new TravelToPlanetPacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
