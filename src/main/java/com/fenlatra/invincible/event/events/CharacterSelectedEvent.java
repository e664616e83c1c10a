/*
 * Carries a server player and the character type they picked to event bus handlers; both values
 * are final, set once in the constructor, and can only be read back through the getters.
 */
package com.fenlatra.invincible.event.events;

import com.fenlatra.invincible.character.CharacterType;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class CharacterSelectedEvent extends Event {

    private final ServerPlayer player;
    private final CharacterType characterType;

    public CharacterSelectedEvent(ServerPlayer player, CharacterType characterType) {
        this.player = player;
        this.characterType = characterType;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public CharacterType getCharacterType() {
        return characterType;
    }
}
