/*
 * A network payload that holds two values, the transformed flag and the aging stage, and is
 * identified by the invincible:sync_monster_girl type.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a monster girl's transformed flag and aging stage to her client.
 */
public record SyncMonsterGirlPacket(boolean transformed, int agingStage) implements CustomPacketPayload {
    public static final Type<SyncMonsterGirlPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "sync_monster_girl"));

    public static final StreamCodec<FriendlyByteBuf, SyncMonsterGirlPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeBoolean(pkt.transformed());
                // The write order must match the decoder below: the boolean first, then a full
                // 4-byte int.
                buf.writeInt(pkt.agingStage());
            },
            buf -> new SyncMonsterGirlPacket(buf.readBoolean(), buf.readInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
