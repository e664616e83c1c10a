/*
 * Sends a player's quest state by encoding it into an NBT tag with its Codec and writing that tag
 * to the buffer. On receipt the tag is read and parsed back into a state.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.quest.PlayerQuestState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncQuestStatePacket(PlayerQuestState state) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SyncQuestStatePacket> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("invincible", "sync_quest_state"));

	public static final StreamCodec<FriendlyByteBuf, SyncQuestStatePacket> STREAM_CODEC =
			StreamCodec.of(
					(buf, pkt) -> {
						// getOrThrow throws if encoding fails. The cast requires the codec to
						// produce a compound tag, because writeNbt takes only that type.
						Tag tag = PlayerQuestState.CODEC.encodeStart(NbtOps.INSTANCE, pkt.state()).getOrThrow();
						buf.writeNbt((CompoundTag) tag);
					},
					buf -> {
						Tag tag = buf.readNbt();
						// A tag the codec cannot parse throws here instead of yielding a partial
						// state.
						PlayerQuestState state = PlayerQuestState.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow();
						return new SyncQuestStatePacket(state);
					}
			);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
