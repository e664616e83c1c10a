/*
 * Payload carrying a list of NpcData entries under invincible:sync_npc_data, each entry encoded
 * through NpcData.CODEC.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.npc.NpcData;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncNpcDataPacket(List<NpcData> npcs) implements CustomPacketPayload {

    public static final Type<SyncNpcDataPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("invincible", "sync_npc_data")
    );

    /**
     * Each NpcData goes through its Codec as an NBT tag, and list() prefixes the element count. On
     * decode, composite rebuilds the list and passes it to the record constructor; the codec needs
     * a RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncNpcDataPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.fromCodec(NpcData.CODEC).apply(ByteBufCodecs.list()),
                    SyncNpcDataPacket::npcs,
                    SyncNpcDataPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
