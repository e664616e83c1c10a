/*
 * Immutable holder for a player's faction; the default is Faction.NONE, both for new players and
 * when the saved faction key is absent.
 */
package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record PlayerFactionState(Faction faction) {
    public static final PlayerFactionState EMPTY = new PlayerFactionState(Faction.NONE);

    public static final Codec<PlayerFactionState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Faction.CODEC.optionalFieldOf("faction", Faction.NONE).forGetter(PlayerFactionState::faction)
    ).apply(inst, PlayerFactionState::new));

    public PlayerFactionState withFaction(Faction newFaction) {
        return new PlayerFactionState(newFaction);
    }
}
