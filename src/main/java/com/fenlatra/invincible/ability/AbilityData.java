package com.fenlatra.invincible.ability;

import com.fenlatra.invincible.character.CharacterType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * Immutable ability definition. Loaded from data/invincible/abilities/*.json
 * by {@link AbilityDataManager}.
 */
public record AbilityData(
        String      id,
        String      name,
        String      description,
        int         cooldownTicks,
        List<String> allowedCharacters
) {
    /**
     * If cooldownTicks is missing it defaults to 20 ticks. If allowedCharacters is missing it
     * becomes an empty list, and allows() then rejects every character type.
     */
    public static final Codec<AbilityData> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.fieldOf("id").forGetter(AbilityData::id),
        Codec.STRING.fieldOf("name").forGetter(AbilityData::name),
        Codec.STRING.fieldOf("description").forGetter(AbilityData::description),
        Codec.INT.fieldOf("cooldownTicks").orElse(20).forGetter(AbilityData::cooldownTicks),
        Codec.STRING.listOf().fieldOf("allowedCharacters").orElse(List.of()).forGetter(AbilityData::allowedCharacters)
    ).apply(i, AbilityData::new));

    /** Returns true if the given character type is in the allowed list. */
    public boolean allows(CharacterType type) {
        if (type == null) return false;
        // HUMAN is refused here even when the JSON lists it.
        if (type == CharacterType.HUMAN) return false; // humans never get abilities
        if (allowedCharacters.isEmpty()) return false; // no characters allowed = unavailable
        for (String s : allowedCharacters) {
            // Matches the enum constant name ignoring case, so "robot" in JSON matches ROBOT.
            if (s.equalsIgnoreCase(type.name())) return true;
        }
        return false;
    }
}
