/*
 * Sends a player's unlocked passive names under invincible:sync_passive_state. The encoder writes
 * the unlockedPassives collection as a count followed by each string, and the decoder reads that
 * list back and wraps it in a new PlayerPassiveState.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.character.PlayerPassiveState;

import java.util.HashSet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPassiveStatePacket(PlayerPassiveState state) implements CustomPacketPayload {
    public static final Type<SyncPassiveStatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "sync_passive_state"));

    /**
     * Only unlockedPassives crosses the wire; the decoded state is built from the name set alone
     * through the one-argument constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncPassiveStatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeCollection(pkt.state().unlockedPassives(), (b, s) -> b.writeUtf(s)),
            buf -> new SyncPassiveStatePacket(new PlayerPassiveState(
                    new HashSet<>(buf.readList(b -> b.readUtf()))
            ))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
