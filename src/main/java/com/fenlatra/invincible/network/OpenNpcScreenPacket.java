/*
 * Tells the client which NPC's dialog to open, carrying the same kind of id as NpcTalkToPacket;
 * the codec sends just that one string.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the dialog screen for an NPC.
 *
 * @param npcId see {@link NpcTalkToPacket#npcId()}.
 */
public record OpenNpcScreenPacket(String npcId) implements CustomPacketPayload {

    /**
     * Id invincible:open_npc_screen is distinct from npc_talk_to even though both carry an NPC id,
     * so each direction has its own type.
     */
    public static final CustomPacketPayload.Type<OpenNpcScreenPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "invincible", "open_npc_screen"));

    /**
     * The encoding mirrors NpcTalkToPacket byte for byte: one length-prefixed UTF string.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenNpcScreenPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.npcId()),
            buf -> new OpenNpcScreenPacket(buf.readUtf())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
