/*
 * Tells the receiver a reputation value along with a delta and a reason string.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncReputationPacket(int reputation, int delta, String reason) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SyncReputationPacket> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("invincible", "sync_reputation"));

	/**
	 * Writes reputation, delta, then reason, and reads them back in that order. readUtf with no
	 * limit accepts strings up to FriendlyByteBuf's default maximum length.
	 */
	public static final StreamCodec<FriendlyByteBuf, SyncReputationPacket> STREAM_CODEC =
			StreamCodec.of(
					(buf, pkt) -> {
						buf.writeInt(pkt.reputation());
						buf.writeInt(pkt.delta());
						buf.writeUtf(pkt.reason());
					},
					buf -> new SyncReputationPacket(buf.readInt(), buf.readInt(), buf.readUtf())
			);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
