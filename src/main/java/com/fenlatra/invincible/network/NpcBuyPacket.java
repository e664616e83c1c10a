package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: the player wants to buy the item at
 * {@code itemIndex} from the named NPC.
 *
 * @param npcId     NPC the buyer is talking to.
 * @param itemIndex Index into the merchant's item list.
 */
public record NpcBuyPacket(String npcId, int itemIndex) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<NpcBuyPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "npc_buy"));

    /**
     * The name and index are decoded as sent, with no length cap or range check.
     */
    public static final StreamCodec<FriendlyByteBuf, NpcBuyPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeUtf(pkt.npcId());
                buf.writeVarInt(pkt.itemIndex());
            },
            buf -> new NpcBuyPacket(buf.readUtf(), buf.readVarInt())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
