package com.fenlatra.invincible.character;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The armour type a player visibly wears, by type id. {@link #NONE} (an empty id) means none.
 */
public record WornArmorVisualState(String typeId) {

    /**
     * The codec defaults a missing field to this same empty id, so absent data decodes as NONE.
     */
    public static final WornArmorVisualState NONE = new WornArmorVisualState("");

    public static final Codec<WornArmorVisualState> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Codec.STRING.optionalFieldOf("typeId", "").forGetter(WornArmorVisualState::typeId)
            )
            .apply(instance, WornArmorVisualState::new));

    /**
     * An empty id is the only "no armour" marker; a blank id of spaces counts as worn.
     */
    public boolean isEmpty() {
        return typeId.isEmpty();
    }
}
