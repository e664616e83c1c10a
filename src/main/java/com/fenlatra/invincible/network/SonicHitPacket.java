/*
 * Payload holding one player UUID, sent under the invincible:sonic_hit id; the codec writes that
 * UUID and reads it back into a new record.
 */
package com.fenlatra.invincible.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries the id of the player hit by a sonic attack.
 */
public record SonicHitPacket(UUID targetPlayerId) implements CustomPacketPayload {

    /**
     * type() returns this id, which is how this payload is told apart from the mod's other
     * payloads, so it must stay unique among them.
     */
    public static final Type<SonicHitPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "sonic_hit")
    );

    /**
     * The UUID goes out as two longs (16 bytes), and the decoder reads them back in the same
     * order.
     */
    public static final StreamCodec<FriendlyByteBuf, SonicHitPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUUID(pkt.targetPlayerId()),
            buf -> new SonicHitPacket(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
