/*
 * Carries the id of the NPC a player targeted, from client to server, as one UTF string; the codec
 * writes and reads only that string.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: the player wants to talk to an NPC.
 *
 * @param npcId which NPC the player targeted.
 */
public record NpcTalkToPacket(String npcId) implements CustomPacketPayload {

    /**
     * Channel id invincible:npc_talk_to, which tells this payload apart from the mod's other
     * packets.
     */
    public static final CustomPacketPayload.Type<NpcTalkToPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "invincible", "npc_talk_to"));

    /**
     * readUtf() with no argument applies the buffer's default maximum string length.
     */
    public static final StreamCodec<FriendlyByteBuf, NpcTalkToPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.npcId()),
            buf -> new NpcTalkToPacket(buf.readUtf())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
