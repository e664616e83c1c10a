/*
 * Lists the playable character kinds. Each constant stores a translation key prefix from which its
 * name and description keys are built, and switches give each kind a display color, space immunity
 * and a sprint speed bonus. Both codecs store a kind by its constant name.
 */
package com.fenlatra.invincible.character;

public enum CharacterType {
    VILTRUMITE("character.invincible.viltrumite"),
    IMMORTAL("character.invincible.immortal"),
    ATOM_EVE("character.invincible.atom_eve"),
    ROBOT("character.invincible.robot"),
    MONSTER_GIRL("character.invincible.monster_girl"),
    TECH_JACKET("character.invincible.tech_jacket"),
    HUMAN("character.invincible.human");

    private final String translationKey;

    CharacterType(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getTranslationKey() {
        // Appends a suffix to the stored prefix, so HUMAN yields
        // "character.invincible.human.name".
        return translationKey + ".name";
    }

    public String getDescriptionKey() {
        return translationKey + ".description";
    }

    public String getDisplayName() {
        // Returns the translation key itself, not translated text.
        return getTranslationKey();
    }

    public boolean isSpaceImmune() {
        return this == VILTRUMITE || this == IMMORTAL;
    }

    public int getColor() {
        return switch (this) {
            // ARGB values with full alpha in the top byte.
            case VILTRUMITE -> 0xFF4499FF;
            case IMMORTAL -> 0xFFCC3333;
            case ATOM_EVE -> 0xFFDD66CC;
            case ROBOT -> 0xFF88AACC;
            case MONSTER_GIRL -> 0xFF44CC44;
            case TECH_JACKET -> 0xFF3D6BB3;
            case HUMAN -> 0xFFAAAAAA;
        };
    }

    /** Extra movement-speed bonus activated only while sprinting (0.0 = no bonus). */
    public double sprintSpeedBonus() {
        return switch (this) {
            case VILTRUMITE -> 0.04;
            case IMMORTAL -> 0.035;
            case ATOM_EVE -> 0.02;
            case MONSTER_GIRL -> 0.03;
            // ROBOT, TECH_JACKET and HUMAN get 0.0, which makes the tick handler remove the sprint
            // modifier instead of adding one.
            default -> 0.0;
        };
    }

    public static final com.mojang.serialization.Codec<CharacterType> CODEC =
            com.mojang.serialization.Codec.STRING.xmap(CharacterType::valueOf, CharacterType::name);

    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.FriendlyByteBuf, CharacterType> STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.of(
                    (buf, t) -> buf.writeUtf(t.name()),
                    buf -> CharacterType.valueOf(buf.readUtf())
            );
}
