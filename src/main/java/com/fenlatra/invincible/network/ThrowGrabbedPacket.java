/*
 * Signals a throw of whatever is grabbed without carrying any data; its type identifier alone
 * carries the meaning.
 */
package com.fenlatra.invincible.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ThrowGrabbedPacket() implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<ThrowGrabbedPacket> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("invincible", "throw_grabbed"));

	/**
	 * Encoding writes nothing and decoding reads nothing, returning a fresh empty record each
	 * time.
	 */
	public static final StreamCodec<FriendlyByteBuf, ThrowGrabbedPacket> STREAM_CODEC =
			StreamCodec.of((buf, pkt) -> {}, buf -> new ThrowGrabbedPacket());

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
