/*
 * Sends a whole list of quest definitions as one payload, which requires a registry-aware buffer.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.quest.QuestData;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncQuestDataPacket(List<QuestData> quests) implements CustomPacketPayload {
	public static final Type<SyncQuestDataPacket> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("invincible", "sync_quest_data"));

	/**
	 * Each QuestData goes through its Codec, and the list wrapper prefixes the element count. An
	 * element the codec cannot handle makes encoding or decoding throw.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SyncQuestDataPacket> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.fromCodec(QuestData.CODEC).apply(ByteBufCodecs.list()),
					SyncQuestDataPacket::quests,
					SyncQuestDataPacket::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
