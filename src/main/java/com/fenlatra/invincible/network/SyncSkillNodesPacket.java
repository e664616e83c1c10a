/*
 * Sends the set of unlocked skill node ids. The set is flattened to a counted list on the wire and
 * rebuilt into a set on receipt.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.character.SkillNodeState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncSkillNodesPacket(SkillNodeState state) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SyncSkillNodesPacket> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("invincible", "sync_skill_nodes"));

	public static final StreamCodec<FriendlyByteBuf, SyncSkillNodesPacket> STREAM_CODEC =
			StreamCodec.of(
					(buf, pkt) -> {
						// The set is copied to a list only so it can be iterated. Wire order
						// follows the set's iteration order and is lost again when the receiver
						// rebuilds the set.
						List<String> nodes = new ArrayList<>(pkt.state().unlockedNodes());
						buf.writeInt(nodes.size());
						for (String id : nodes) {
							buf.writeUtf(id);
						}
					},
					buf -> {
						int count = buf.readInt();
						// Decoding accepts at most 256 nodes and ids of at most 64 characters, and
						// throws otherwise. The sender must stay within those bounds for the
						// packet to be read.
						if (count < 0 || count > 256) {
							throw new IllegalArgumentException("Skill node count out of range: " + count);
						}
						List<String> nodes = new ArrayList<>(count);
						for (int i = 0; i < count; i++) {
							nodes.add(buf.readUtf(64));
						}
						// Duplicate ids in the stream collapse into a single entry in the HashSet.
						return new SyncSkillNodesPacket(new SkillNodeState(new HashSet<>(nodes)));
					}
			);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
