/*
 * Carries a player's whole stats component over the network as a custom payload.
 * PLAYER_DATA_STREAM_CODEC writes the fields in a fixed order and reads them back in that same
 * order, so the encoder and decoder must always change together. STREAM_CODEC wraps that codec
 * around the record's single component, and readCount guards the two variable-length sections
 * while decoding.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncPlayerStatsPacket(PlayerDataComponent data) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SyncPlayerStatsPacket> TYPE =
			new CustomPacketPayload.Type<>(
					ResourceLocation.fromNamespaceAndPath("invincible", "sync_player_stats"));

	/**
	 * Wire order is the optional character type, eight ints, the ability id list, the cooldown
	 * map, the stamina float, the flying flag, then two ints. Any field that is added or moved
	 * must change in both lambdas at the same position.
	 */
	static final StreamCodec<FriendlyByteBuf, PlayerDataComponent> PLAYER_DATA_STREAM_CODEC =
			StreamCodec.of(
					(buf, comp) -> {
						// A presence flag comes before the enum name so that a null type survives
						// the round trip. The decoder reads the flag first and leaves the type
						// null when it is false.
						if (comp.characterType() != null) {
							buf.writeBoolean(true);
							buf.writeUtf(comp.characterType().name());
						} else {
							buf.writeBoolean(false);
						}
						buf.writeInt(comp.xp());
						buf.writeInt(comp.level());
						buf.writeInt(comp.force());
						buf.writeInt(comp.durabilite());
						buf.writeInt(comp.regeneration());
						buf.writeInt(comp.puissance());
						buf.writeInt(comp.flyingSpeed());
						buf.writeInt(comp.skillPoints());
						buf.writeInt(comp.assignedAbilityIds().size());
						for (String id : comp.assignedAbilityIds()) {
							buf.writeUtf(id);
						}
						buf.writeInt(comp.cooldowns().size());
						for (Map.Entry<String, Integer> entry : comp.cooldowns().entrySet()) {
							buf.writeUtf(entry.getKey());
							buf.writeInt(entry.getValue());
						}
						buf.writeFloat(comp.stamina());
						buf.writeBoolean(comp.flying());
						buf.writeInt(comp.transformedTicks());
						buf.writeInt(comp.endurance());
					},
					buf -> {
						CharacterType charType = null;
						if (buf.readBoolean()) {
							// valueOf throws IllegalArgumentException if the name matches no
							// constant on the receiving side.
							charType = CharacterType.valueOf(buf.readUtf());
						}
						int xp = buf.readInt();
						int level = buf.readInt();
						int force = buf.readInt();
						int durabilite = buf.readInt();
						int regeneration = buf.readInt();
						int puissance = buf.readInt();
						int flyingSpeed = buf.readInt();
						int skillPoints = buf.readInt();
						int abilityCount = readCount(buf);
						List<String> abilities = new ArrayList<>(abilityCount);
						for (int i = 0; i < abilityCount; i++) {
							abilities.add(buf.readUtf());
						}
						int cooldownCount = readCount(buf);
						Map<String, Integer> cooldowns = new HashMap<>(cooldownCount);
						for (int i = 0; i < cooldownCount; i++) {
							cooldowns.put(buf.readUtf(), buf.readInt());
						}
						float stamina = buf.readFloat();
						boolean flying = buf.readBoolean();
						int transformedTicks = buf.readInt();
						int endurance = buf.readInt();
						// The constructor's parameter order differs from the wire order, so match
						// arguments by name: skillPoints is fourth here but is read eighth. The
						// final argument is not carried in the stream and is always set to 0.
						return new PlayerDataComponent(charType, xp, level, skillPoints, force, durabilite, regeneration, puissance, flyingSpeed, abilities, cooldowns, stamina, flying, transformedTicks, endurance, 0);
					}
			);

	/**
	 * Rejects negative counts and counts above the bytes still unread, since every entry takes at
	 * least one byte. For example, a count of 1000 with 40 bytes left throws before a list or map
	 * of that capacity is allocated.
	 */
	private static int readCount(FriendlyByteBuf buf) {
		int count = buf.readInt();
		if (count < 0 || count > buf.readableBytes()) {
			throw new IllegalArgumentException("Entry count out of range: " + count);
		}
		return count;
	}

	public static final StreamCodec<FriendlyByteBuf, SyncPlayerStatsPacket> STREAM_CODEC =
			StreamCodec.composite(
					PLAYER_DATA_STREAM_CODEC,
					SyncPlayerStatsPacket::data,
					SyncPlayerStatsPacket::new
			);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
