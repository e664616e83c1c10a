/*
 * Sends one player's public alias and reputation tier, keyed by their UUID. The tier travels as a
 * free string, which tierOrNeutral turns back into the enum.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.character.reputation.ReputationTier;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sync les champs d'identité publique d'un joueur (alias + tier serialisé comme String).
 */
public record SyncPublicIdentityPacket(UUID playerId, String alias, String tier) implements CustomPacketPayload {

	public static final Type<SyncPublicIdentityPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("invincible", "sync_public_identity"));

	/**
	 * Fields are written and read in declaration order: UUID, alias, then tier.
	 */
	public static final StreamCodec<FriendlyByteBuf, SyncPublicIdentityPacket> STREAM_CODEC =
			StreamCodec.of(
					(buf, packet) -> {
						buf.writeUUID(packet.playerId());
						buf.writeUtf(packet.alias());
						buf.writeUtf(packet.tier());
					},
					buf -> new SyncPublicIdentityPacket(buf.readUUID(), buf.readUtf(), buf.readUtf())
			);

	/**
	 * Upper-cases with Locale.ROOT so a lower-case name matches its constant whatever the default
	 * locale is. Any name with no matching constant falls back to NEUTRAL instead of throwing.
	 */
	public ReputationTier tierOrNeutral() {
		try {
			return ReputationTier.valueOf(tier.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return ReputationTier.NEUTRAL;
		}
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
