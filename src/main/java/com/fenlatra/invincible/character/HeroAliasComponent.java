package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The alias a player chose for their hero.
 */
public record HeroAliasComponent(String alias) {

    public static final HeroAliasComponent EMPTY = new HeroAliasComponent("");

    private static final int MAX_LENGTH = 24;

    /**
     * A missing alias decodes as empty rather than failing.
     */
    public static final Codec<HeroAliasComponent> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("alias", "").forGetter(HeroAliasComponent::alias)
    ).apply(i, HeroAliasComponent::new));

    public boolean hasAlias() {
        // Whitespace-only aliases count as none, although withAlias already strips them.
        return alias != null && !alias.isBlank();
    }

    /**
     * The new alias, stripped of surrounding whitespace and cut to
     * {@value #MAX_LENGTH} characters; {@code null} becomes empty.
     */
    public HeroAliasComponent withAlias(String newAlias) {
        String trimmed = newAlias == null ? "" : newAlias.strip();
        // Length is counted in UTF-16 chars, so a surrogate pair at position 24 can be split.
        if (trimmed.length() > MAX_LENGTH) trimmed = trimmed.substring(0, MAX_LENGTH);
        return new HeroAliasComponent(trimmed);
    }
}
